/*
 * Writes lifecycle and event calls to the log under one tag: enter and leave for resume and pause,
 * start and end for create and destroy, and "event id xN" lines. All the aliases route to
 * onResume, onPause or onEvent, so a change to one of those covers every alias.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Usage statistics: page visits and named events, written to the log. */
public class ActivityTracker {
	private static final String TAG = "ActivityTracker";

	public static void onResume(Activity activity) {
		// Uses the simple class name, so activities with the same simple name in different
		// packages log the same way.
		Log.i(TAG, "enter " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "leave " + activity.getClass().getSimpleName());
	}

	public static void trackResume(Activity activity) {
		onResume(activity);
	}

	public static void trackPause(Activity activity) {
		onPause(activity);
	}

	public static void onActivityResume(Activity activity) {
		onResume(activity);
	}

	public static void onActivityPause(Activity activity) {
		onPause(activity);
	}

	public static void onCreate(Activity activity) {
		Log.i(TAG, "start " + activity.getClass().getSimpleName());
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "end " + activity.getClass().getSimpleName());
	}

	/** context may be null. */
	public static void onEvent(Context context, String eventId, long count) {
		// context is never used, so null is fine; for example, onEvent(null, "bind", 2) logs
		// "event bind x2".
		Log.i(TAG, "event " + eventId + " x" + count);
	}

	public static void trackEvent(Context context, String eventId, long count) {
		onEvent(context, eventId, count);
	}

	public static void logEvent(Context context, String eventId, long count) {
		onEvent(context, eventId, count);
	}

	/**
	 * Shows nothing on screen; it only logs the event.
	 */
	public static void showNotice(Activity activity, String eventId, long count) {
		onEvent(activity, eventId, count);
	}

	public static void trackAction(Activity activity, String eventId, long count) {
		onEvent(activity, eventId, count);
	}

	public static void trackExit(Activity activity) {
		// Logs a bare "exit" without the activity name.
		Log.i(TAG, "exit");
	}

	public static void reportError(Context context, String error) {
		// Logged at error level, while everything else here is logged at info.
		Log.e(TAG, error);
	}
}
