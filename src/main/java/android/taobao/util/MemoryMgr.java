/*
 * Reports whether external storage is usable; storage that is read-only or absent counts as
 * unusable.
 */
package android.taobao.util;

import android.os.Environment;

/**
 * Storage checks.
 */
public class MemoryMgr {

	/**
	 * @return true when external storage is mounted for reading and writing
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
