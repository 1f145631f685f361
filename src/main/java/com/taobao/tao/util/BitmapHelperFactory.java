/*
 * Decides by the file name's ending alone, without reading the file.
 */
package com.taobao.tao.util;

import android.os.Build;

/**
 * Which picture formats this system decodes.
 */
public class BitmapHelperFactory {

	/**
	 * @param context unused
	 * @return whether a file of that name's format can be decoded here: WebP from Android 4.0
	 *         (API 14), JPEG, PNG, GIF and BMP always
	 */
	public static boolean isSupport(Object context, String fileName) {
		// The name is lower-cased, so "IMG.PNG" counts; the extension must end the name, so
		// "a.jpg?x=1" gives false.
		String name = fileName.toLowerCase();
		if (name.endsWith(".webp")) {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		}
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".bmp");
	}
}
