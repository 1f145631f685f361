/*
 * Implements BitmapConvertor by passing each source bitmap to BitmapHelper and returning its
 * rounded-corner result.
 */
package com.taobao.tao.imagepool;

import android.graphics.Bitmap;
import android.taobao.util.BitmapHelper;

/**
 * 圆角处理 <br>
 */
public class RoundedCornerConvertor implements BitmapConvertor {

    @Override
    public Bitmap convertTo(Bitmap src) {
        return BitmapHelper.getRoundedCornerBitmap(src);
    }

}
