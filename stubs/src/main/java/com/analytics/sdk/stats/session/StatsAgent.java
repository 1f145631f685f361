package com.analytics.sdk.stats.session;

import android.content.Context;

/**
 * Stand-in for an outside analytics library that no registry serves. It keeps only the static
 * calls the app makes (page pause/resume of SafeSchoolActivity and SafeItemContentActivity) and
 * records nothing and sends nothing.
 */
public class StatsAgent {

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
