/*
 * Each alarm start redraws the widget once and stops the service right away.
 */
package com.garrarix.taoBaoLing.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.garrarix.taoBaoLing.WidgetProvider;

/**
 * Redraws the widget's code. An RTC alarm (it does not wake a sleeping phone) starts it at the
 * beginning of each 30-second code window while the widget is awake; ControlService or
 * WidgetProvider.cancelAlarms stops the alarm.
 */
public class WidgetService extends Service {

	/** One code window. */
	static final long PERIOD_MS = 30 * 1000;

	/**
	 * Arms the repeating refresh. The PendingIntent (request code 0, flags 0) is the one
	 * WidgetProvider.cancelAlarms cancels.
	 *
	 * @param diff server time minus phone time, in seconds (diff_time)
	 */
	static void arm(Context context, long diff) {
		// Code windows start where (phone seconds + diff) is a multiple of 30.
		long nextWindow = ((System.currentTimeMillis() / 1000 + diff) / 30 + 1) * 30 - diff;
		PendingIntent refresh = PendingIntent.getService(context, 0, new Intent(context, WidgetService.class), 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// With phone second 1000 and diff 5, nextWindow is (1005 / 30 + 1) * 30 - 5 = 1015, when
		// the server clock reads 1020; with diff -7 it is 1027, again server second 1020. Later
		// runs follow every 30 seconds, and setting with the same PendingIntent replaces any
		// earlier alarm.
		alarmManager.setRepeating(AlarmManager.RTC, nextWindow * 1000, PERIOD_MS, refresh);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WidgetProvider.refreshWidget(this);
		// stopSelf with startId, so a start that arrives meanwhile is not cut off; the service is
		// not restarted if killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
