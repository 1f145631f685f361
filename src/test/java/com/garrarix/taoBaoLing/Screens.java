/*
 * Static helpers that drive Robolectric screens for the job tests: they set the phone's IMEI and
 * stored settings, open or follow activities, let time pass through Stands.pass so worker threads
 * and main-looper handlers run, and read or press the dialog on top. A test usually calls bound
 * first, so settings exist before any activity reads them, then open, type and click, and finally
 * started or follow to check which screen the app launched next. click and press always wait one
 * second afterwards, so the checks that follow see what the handlers did.
 */
package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.safecenter.SafeCenterState;
import unnamed.PrefsUtil;

/** What a person does and sees on the app's screens, for the job tests. */
final class Screens {

	private Screens() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SafeCenterState center() {
		return Stands.safeCenter().state();
	}

	/** This phone's IMEI: each test uses its own, so that the shared stand-in tells the phones apart. */
	static void phone(String imei) {
		// BindStatus asks the store through the last Context it was opened with: this test's app, not an earlier one's.
		stored(EumnContent.KEY_UUID);
		// Sets the device id that TelephonyManager reports for the rest of this test.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	}

	/** Stored settings, as key/value pairs. */
	static void store(String... kv) {
		// Pairs are read two at a time, so kv must have an even length: an odd count ends with an
		// index out of bounds on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			PrefsUtil.putString(app(), kv[i], kv[i + 1]);
		}
	}

	static String stored(EumnContent key) {
		return PrefsUtil.getString(app(), key.getValue());
	}

	/** A phone bound to the stand-in's device uuid/imei, past the guide, with the given extra settings. */
	static void bound(String uuid, String imei, String... kv) {
		// phone runs first, so the store is opened with this test's app before any setting is
		// written.
		phone(imei);
		store("uuid", uuid, "imei", imei, "bid", uuid + "-bid", "diff_time", "0", "otp_fast", "1", "alipay", "0",
				"passward", "null", "safe_password", "0", "faild_count", "0", "safe_time", "null", "safe_phone", "null",
				"read_index", unnamed.AccountTypes.platformId);
		// The extra pairs are written after the defaults, so a key given here, such as "passward",
		// is the last value written for that key.
		store(kv);
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The screen the app started next must be this one. */
	static Intent started(Class<? extends Activity> screen) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// start in order, and checking one start twice fails the second time.
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no screen started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The next started screen, opened with the app's intent. */
	static <T extends Activity> T follow(Class<T> screen) {
		// Building from the started intent passes the extras the app put on it to the new screen.
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** Worker threads and the server answer; the handlers run. */
	static void waitFor(int seconds) {
		Stands.pass(Duration.ofSeconds(seconds));
	}

	/** All texts of the dialog on top, joined by "|". */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// With no dialog ever shown it returns "", so a contains check fails instead of throwing;
		// a dialog that has been dismissed is still the latest one, and its texts are still read.
		return d == null ? "" : texts(d.getWindow().getDecorView());
	}

	static String texts(View v) {
		// Depth first, parent before children: a dialog with a title "A" and a button "B" gives
		// "A|B|".
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Clicks a button of the dialog on top. */
	static void press(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		// The one-second wait lets the click's threads and handlers finish before the test reads
		// the result.
		waitFor(1);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		waitFor(1);
	}
}
