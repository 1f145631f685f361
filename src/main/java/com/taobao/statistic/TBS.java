/*
 * Formats each event as one comma-separated line and logs it at info level.
 */
package com.taobao.statistic;

import android.util.Log;

/**
 * Usage statistics of the SDK. There is no statistics server here: each event is written to the
 * Android log under the tag "TBS".
 */
public class TBS {

	public static class Ext {

		public static void commitEvent(String page, int eventId, Object... args) {
			// Example: page "Home", id 2101 and args "a", 3 give "Home,2101,a,3"; a null page or
			// argument prints as null.
			StringBuilder sb = new StringBuilder(String.valueOf(page)).append(',').append(eventId);
			for (Object arg : args) {
				sb.append(',').append(arg);
			}
			Log.i("TBS", sb.toString());
		}
	}
}
