/*
 * Is created unloaded by ImagePool._createImageHandler and gets its bitmap from the pool's fetch;
 * the drawables it hands out point back to it.
 */
package com.taobao.tao.imagepool;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.taobao.tao.util.TBDrawable;

/**
 * One picture of the pool: its url, and its bitmap once loaded; refCount counts the holders that
 * have not released it.
 */
public class ImageHandler {

	final String url;
	final int cachePolicy;
	volatile Bitmap bitmap;
	/**
	 * The pool changes it under its lock in getImageHandler and releaseImageHandler, and
	 * clearCache frees only handlers at zero.
	 */
	int refCount;

	ImageHandler(String url, int cachePolicy) {
		this.url = url;
		this.cachePolicy = cachePolicy;
	}

	/**
	 * @return a drawable of the picture, null while it is not loaded
	 */
	public Drawable getDrawable() {
		return getDrawable(null);
	}

	public Drawable getDrawable(BitmapConvertor convertor) {
		// Read once, so the null check, the recycled check and the drawable all use the same
		// bitmap.
		Bitmap b = bitmap;
		if (b == null || b.isRecycled()) {
			return null;
		}
		return new TBDrawable(convertor == null ? b : convertor.convertTo(b), this);
	}
}
