/*
 * Takes the loaded bitmap and returns the one to draw; ImageHandler.getDrawable applies it on
 * every call.
 */
package com.taobao.tao.imagepool;

import android.graphics.Bitmap;

/**
 * Turns a loaded picture into the one shown (rounded corners, ...).
 */
public interface BitmapConvertor {

	Bitmap convertTo(Bitmap src);
}
