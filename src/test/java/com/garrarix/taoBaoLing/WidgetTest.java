/*
 * Checks the home-screen widget against the code that MainActivity shows. The first test binds a
 * phone, reads the stored time offset and waits if needed so the whole test stays inside one
 * 30-second code window, creates a widget through the shadow AppWidgetManager, taps it and
 * compares its text with homeCode. It then checks the two alarms the tap scheduled, runs
 * ControlService to put the widget back to its idle text and WidgetService to draw the code again,
 * and taps the shield to check the launch intent. ProviderUpdates makes provider-wide updates
 * reach the created widget.
 */
package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garrarix.taoBaoLing.activity.IndexActivity;
import com.garrarix.taoBaoLing.activity.MainActivity;
import com.garrarix.taoBaoLing.service.ControlService;
import com.garrarix.taoBaoLing.service.WidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.PrefsUtil;

/** The home-screen widget shows the code on a tap, falls back to "tap to show", and opens the app. */
@RunWith(AppTestRunner.class)
@Config(shadows = WidgetTest.ProviderUpdates.class)
public class WidgetTest {
	/** Robolectric leaves updateAppWidget(ComponentName, views) a no-op; a launcher updates every widget of the provider. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdates extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Passes the views on to every widget id of the provider, so a widget made by
			// createWidget receives them.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

	private String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private void tap(View widget, int id) {
		widget.findViewById(id).performClick();
		// idle runs the pending main-looper work, so the widget's update is applied before the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The code on the home screen now (its OTP button). */
	private String homeCode() {
		// A MainActivity is built only to read its OTP button and is torn down at once.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		String code = ((TextView) home.get().findViewById(R.id.fast_otp_btn)).getText().toString();
		home.pause().stop().destroy();
		return code;
	}

	@Test
	public void tapShowsHomeCodeThenSleepsAndShieldOpensApp() throws InterruptedException {
		Stands.bindPhone("dora_widget");
		// diff, in seconds, turns the local clock into the server time the codes use.
		long diff = Long.parseLong(PrefsUtil.getValue(app, EumnContent.KEY_DIFFTIME.getValue()));
		// e.g. 1,000,000,010 s with a diff of -5 is 15 s into its window, so there is no wait; at
		// 26 s the test sleeps 4 s.
		long intoWindow = (System.currentTimeMillis() / 1000 + diff) % 30;
		if (intoWindow > 24) { // the whole test within one code window
			// Sleeps to the start of the next window.
			Thread.sleep((30 - intoWindow) * 1000);
		}
		String homeCode = homeCode();
		assertTrue(homeCode.matches("\\d{6}"));
		int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_layout1);
		tap(shadowOf(widgets).getViewFor(id), R.id.cengci3);
		assertEquals(homeCode, text(shadowOf(widgets).getViewFor(id), R.id.widget_dcode));

		// the refresh alarm comes first, at the next code window, then every 30 s; the timeout at 60 s
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(2, alarms.getScheduledAlarms().size());
		// The earliest alarm must be the refresh, ahead of the 60-second timeout.
		ShadowAlarmManager.ScheduledAlarm refresh = alarms.peekNextScheduledAlarm();
		assertEquals(WidgetService.class.getName(),
				shadowOf(refresh.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(30000, refresh.interval);
		// The refresh falls on a window boundary in server time: with diff 0, a trigger at
		// 1,000,000,020,000 ms gives 1,000,000,020 % 30 = 0.
		assertEquals(0, (refresh.triggerAtTime / 1000 + diff) % 30);
		// and it is at most one window away.
		assertTrue(refresh.triggerAtTime - System.currentTimeMillis() <= 30000);
		// startCommand with flags 0 and start id 1.
		Robolectric.buildService(ControlService.class).create().startCommand(0, 1);
		View widget = shadowOf(widgets).getViewFor(id);
		assertEquals("轻按以显示动态口令", text(widget, R.id.widget_txt));
		assertEquals(View.GONE, widget.findViewById(R.id.widget_dcode).getVisibility());
		// After ControlService runs, no alarm is left.
		assertEquals(0, alarms.getScheduledAlarms().size());
		Robolectric.buildService(WidgetService.class).create().startCommand(0, 1); // a refresh draws the code again
		widget = shadowOf(widgets).getViewFor(id);
		assertEquals(homeCode, text(widget, R.id.widget_dcode));

		// The shield button must start the app's first screen.
		tap(widget, R.id.widget_btn);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void lockedOrCancelledWidgetShowsNoCode() {
		Stands.bindPhone("dora_widget");
		// A password together with a widget lock of "1" must make the widget show its locked tag
		// instead of a code.
		PrefsUtil.putValue(app, EumnContent.KEY_PASSWARD.getValue(), "pwd");
		PrefsUtil.putValue(app, EumnContent.KEY_WIDGET_LOCK.getValue(), "1");
		int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_layout1);
		tap(shadowOf(widgets).getViewFor(id), R.id.cengci3);
		assertEquals("桌面小控件已被锁定", text(shadowOf(widgets).getViewFor(id), R.id.widget_tag));

		PrefsUtil.putValue(app, EumnContent.KEY_WIDGET_LOCK.getValue(), "0");
		// With the lock off, an "alipay" value of "2" must make the widget show its cancelled tag.
		PrefsUtil.putValue(app, EumnContent.KEY_ALIPAY.getValue(), "2");
		tap(shadowOf(widgets).getViewFor(id), R.id.cengci3);
		assertEquals("已取消动态口令", text(shadowOf(widgets).getViewFor(id), R.id.widget_tag));
	}
}
