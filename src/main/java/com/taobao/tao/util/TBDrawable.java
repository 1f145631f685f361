/*
 * Wraps a pool bitmap and keeps the handler it came from, so the holder can pass getImageHandler()
 * to ImagePool.releaseImageHandler. The drawable itself never changes the handler's count.
 */
package com.taobao.tao.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.tao.imagepool.ImageHandler;

/**
 * A drawable of a pool picture that knows its handler, so it can be released to the pool.
 */
public class TBDrawable extends BitmapDrawable {

	private final ImageHandler mHandler;

	public TBDrawable(Bitmap bitmap, ImageHandler handler) {
		super(null, bitmap);
		mHandler = handler;
	}

	public ImageHandler getImageHandler() {
		return mHandler;
	}
}
