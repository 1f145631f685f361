/*
 * Started once by its alarm: it cancels the widget alarms, switches the widget to the locked view,
 * and stops.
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
 * The widget's power-saving timeout: 60 seconds after the last tap on the code it stops the
 * refresh alarm and hides the code behind the "tap to show" view.
 */
public class ControlService extends Service {

	static final long TIMEOUT_MS = 60 * 1000;

	/**
	 * Arms (or re-arms) the one-shot timeout. The PendingIntent (request code 0,
	 * FLAG_ONE_SHOT = 1) is the one WidgetProvider.cancelAlarms cancels.
	 */
	static void arm(Context context) {
		PendingIntent timeout = PendingIntent.getService(context, 0, new Intent(context, ControlService.class),
				PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Setting an alarm with the same PendingIntent replaces the one already set, so each tap
		// moves the timeout to 60 seconds from now. RTC does not wake the phone; while the phone
		// sleeps, the alarm waits until it wakes.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + TIMEOUT_MS, timeout);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WidgetProvider.cancelAlarms(this);
		WidgetProvider.showLockedView(this);
		// stopSelf with startId, so a start that arrives in the meantime is not cut off.
		// START_NOT_STICKY means a killed service is not restarted until the next alarm.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
