/*
 * Dispatches on the intent action and ignores any other action. A code tap redraws at once, then
 * reads diff_time from the prefs to arm both the refresh aligned to the server's code windows and
 * the 60-second timeout. A shield tap starts IndexActivity.
 */
package com.garrarix.taoBaoLing.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.WidgetProvider;
import com.garrarix.taoBaoLing.activity.IndexActivity;

import unnamed.PrefsUtil;

/**
 * Receives the widget's two taps (WidgetProvider binds them). "UPDATE_APP_WIDGET", a tap on the
 * code area, shows the code now and keeps it fresh for 60 seconds, after which ControlService
 * puts the widget into power-saving mode; each tap starts the 60 seconds again. "initbtn", a tap on
 * the shield, opens the app at its start screen.
 */
public class UpdateWidget extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("UPDATE_APP_WIDGET".equals(action)) {
			// Runs before arming, so the widget is redrawn even when no account is bound.
			WidgetProvider.refreshWidget(context);
			try {
				long diff = Long.parseLong(PrefsUtil.getValue(context, EumnContent.KEY_DIFFTIME.getValue()));
				WidgetService.arm(context, diff);
				// Re-arming both alarms on every tap keeps the widget awake for 60 seconds after
				// the latest tap.
				ControlService.arm(context);
			} catch (Exception e) {
				// No bound account (refreshWidget has told the user): there is no code to refresh.
			}
		} else if ("initbtn".equals(action)) {
			Intent start = new Intent(context, IndexActivity.class);
			start.setAction(Intent.ACTION_MAIN);
			start.addCategory(Intent.CATEGORY_LAUNCHER);
			// Needed because a receiver's context is not an activity.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
