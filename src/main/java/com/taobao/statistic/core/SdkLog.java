/*
 * Writes every message under the single log tag SdkLog, with the caller's tag put in front of the
 * text. For example, tag "Net" and message 5 give "Net: 5". Levels below 2, including 0, go to
 * debug.
 */
package com.taobao.statistic.core;

import android.util.Log;

/**
 * Log of the statistics modules: level 1 debug, 2 and above info.
 */
public class SdkLog {

	private static final String TAG = "SdkLog";

	public static void log(int level, String tag, Object msg) {
		Log.println(level >= 2 ? Log.INFO : Log.DEBUG, TAG, tag + ": " + msg);
	}

	public static void logDetail(int level, String tag, Object msg) {
		log(level, tag, msg);
	}
}
