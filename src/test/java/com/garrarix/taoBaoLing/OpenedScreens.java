/*
 * Builds activities through Robolectric the way a person would open them, and records every
 * controller in one static list so that leaveAll can pause, stop and destroy them after each test.
 * start and follow both go through open, so every screen a test shows ends up in that list. follow
 * taps a view, checks which activity the tap asked for, and opens it with that same intent.
 */
package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** Screens opened as a person opens them, and left again after the test. */
final class OpenedScreens {

	/**
	 * Static, so its contents outlive a test unless leaveAll clears them.
	 */
	private static final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();

	private OpenedScreens() {
	}

	/** A screen created, started and resumed, as when the person opens it. */
	static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return open(type, intent).get();
	}

	static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// setup runs create, start, postCreate, resume and visible in one call.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		open.add(c);
		return c;
	}

	/** Taps a view of a screen and opens the screen it starts. */
	static <T extends Activity> T follow(Activity from, int view, Class<T> type) {
		from.findViewById(view).performClick();
		// If the tap starts nothing, next is null and the following line fails with a
		// NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Leaves the screens a test opened: their timer and polling threads stop on pause. */
	static void leaveAll() {
		for (ActivityController<?> c : open) c.pause().stop().destroy();
		open.clear();
	}

}
