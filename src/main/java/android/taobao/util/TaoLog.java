/*
 * Forwards each level to the matching android.util.Log call. String.valueOf turns a null message
 * into the text "null" before it reaches Log.
 */
package android.taobao.util;

import android.util.Log;

/**
 * The SDK's log calls, written to the Android log.
 */
public class TaoLog {

	public static void Logd(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void Logi(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void Logv(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void Logw(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
