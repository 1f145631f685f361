/*
 * Drives a home-screen widget that shows a time-based one-time code. The static remoteViews,
 * otpHelper and timeDiff are shared by onUpdate, refreshWidget and showLockedView, and each of
 * these attaches two click broadcasts to UpdateWidget, one for the widget body and one for the
 * button. refreshWidget reads the stored bid, time offset and lock flags, then shows a locked
 * message, a cancelled-code message or a fresh code. showLockedView shows the power-saving state.
 * onDisabled cancels alarms that start WidgetService and ControlService.
 */
package com.garrarix.taoBaoLing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garrarix.taoBaoLing.service.ControlService;
import com.garrarix.taoBaoLing.service.UpdateWidget;
import com.garrarix.taoBaoLing.service.WidgetService;

import unnamed.ActivityTracker;
import unnamed.InitResultInfo;
import unnamed.CodeGenerator;
import unnamed.PrefsUtil;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Shared across calls; onUpdate replaces it, and refreshWidget and showLockedView create it if
	 * it is still null.
	 */
	private static RemoteViews remoteViews;
	// OTP Helper, use to get the OTP code.
	private static InitResultInfo otpHelper;
	// Time offset
	private static long timeDiff;
	//设置一个广播的唯一标识符
	private static String updateAction = "UPDATE_APP_WIDGET";

	/**
	 * Only delegates, so AppWidgetProvider keeps dispatching to onUpdate, onDeleted, onEnabled and
	 * onDisabled.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		try {
			System.out.println("执行update");
			Intent intent = new Intent();
			intent.setClass(context, UpdateWidget.class);
			intent.setAction(updateAction);
			//每次点击都发送这个广播
			//在UpdateWidget中处理
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout1);
			/**
			 * 使用PendingIntent可以触发onReceiver广播
			 */
			remoteViews.setOnClickPendingIntent(R.id.cengci3, pendingIntent);
			Intent btnIntent1 = new Intent();
			btnIntent1.setClass(context, UpdateWidget.class);
			btnIntent1.setAction("initbtn");
			// Both PendingIntents use request code 0, yet the different actions keep them
			// distinct, since PendingIntent matching compares the intent's action.
			PendingIntent p1 = PendingIntent.getBroadcast(context, 0, btnIntent1,0);
			remoteViews.setOnClickPendingIntent(R.id.widget_btn, p1);
			// Updates only the ids passed in, whereas refreshWidget and showLockedView update
			// every instance of this provider through the ComponentName.
			appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
			
		} catch (Exception e) {

		}
		
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		System.out.println("onDeleted");

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		System.out.println("onEnabled");

	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Removing the last widget cancels the alarms so they no longer start the services.
		cancelAlarms(context);
		System.out.println("onDisabled");
	}

	public static void cancelAlarms(Context context) {
		try {
			//删除服务进行的闹钟
			Intent intentserviceIntent = new Intent(context, WidgetService.class);
			// AlarmManager.cancel removes only alarms whose PendingIntent matches this one,
			// meaning the same service intent and request code, so it must be built exactly as
			// when the alarm was set.
			PendingIntent pendingRefreshIntent = PendingIntent.getService(context, 0, intentserviceIntent, 0);
			AlarmManager alaramMAnager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alaramMAnager.cancel(pendingRefreshIntent);

			//删除用于手动启动服务进行的闹钟
			Intent controlIntent = new Intent(context, ControlService.class);
			PendingIntent controlpendingRefreshIntent = PendingIntent.getService(context, 0, controlIntent,1);
			AlarmManager controlAlaramMAnager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			controlAlaramMAnager.cancel(controlpendingRefreshIntent);
		} catch (Exception e) {
		}
		
	}

	/**
	 * Refresh the widget, Update widget UI.
	 * 
	 * @param context
	 */
	public static void refreshWidget(Context context) {
		// Initiate the OTP Helper.
		if (otpHelper == null)
			otpHelper = new InitResultInfo();
		// Any failure here, such as a missing bid or a diff time that Long.parseLong cannot read,
		// ends in the catch, which shows the "no account bound" toast.
		try {
			ActivityTracker.trackEvent(context, "Button:widget", 1L);
			otpHelper.setBid(PrefsUtil.getValue(context, EumnContent.KEY_BID.getValue()));
			// Initiate the diff time.
			timeDiff = Long.parseLong(PrefsUtil.getValue(context, EumnContent.KEY_DIFFTIME.getValue()));
			String isLockWidget = PrefsUtil.getValue(context, EumnContent.KEY_WIDGET_LOCK.getValue());
			String isSoftPwd = PrefsUtil.getValue(context, EumnContent.KEY_PASSWARD.getValue());
			String isALIPAYLock = PrefsUtil.getValue(context, EumnContent.KEY_ALIPAY.getValue());
			if (remoteViews == null) {
				// 管理appwidget的views
				remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout1);
			}
			Intent btnIntent = new Intent();
			btnIntent.setClass(context, UpdateWidget.class);
			btnIntent.setAction(updateAction);
			//每次点击都发送这个广播
			//在UpdateWidget中处理
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, btnIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.cengci3, pendingIntent);
			Intent btnIntent1 = new Intent();
			btnIntent1.setClass(context, UpdateWidget.class);
			btnIntent1.setAction("initbtn");
			// Request code 1 here versus 0 elsewhere makes no difference to matching, because the
			// action already distinguishes this PendingIntent from the body one.
			PendingIntent p1 = PendingIntent.getBroadcast(context, 1, btnIntent1,0);
			remoteViews.setOnClickPendingIntent(R.id.widget_btn, p1);
			//判断是否拥有软密码和是否显示接触锁定
			if (!isSoftPwd.equals("null") && isLockWidget.equals("1")) {
				remoteViews.setTextViewText(R.id.widget_txt, "点击旁边的淘宝盾直接进入软件");
				String dkey = "桌面小控件已被锁定";
				remoteViews.setViewVisibility(R.id.widget_dcode, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_tag, View.VISIBLE);
				remoteViews.setTextViewText(R.id.widget_dcode, "");
				remoteViews.setTextViewText(R.id.widget_tag, dkey);
				AppWidgetManager parmanager = AppWidgetManager.getInstance(context);
				ComponentName type = new ComponentName(context, WidgetProvider.class);
				parmanager.updateAppWidget(type, remoteViews); // 显示widgetprovider宣称的界面
			} else if (isALIPAYLock.equals("2")) {
				remoteViews.setTextViewText(R.id.widget_txt, "点击旁边的淘宝盾直接进入软件");
				String dkey = "已取消动态口令";
				remoteViews.setViewVisibility(R.id.widget_dcode, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_tag, View.VISIBLE);
				remoteViews.setTextViewText(R.id.widget_dcode, "");
				remoteViews.setTextViewText(R.id.widget_tag, dkey);
				AppWidgetManager parmanager = AppWidgetManager.getInstance(context);
				ComponentName type = new ComponentName(context, WidgetProvider.class);
				parmanager.updateAppWidget(type, remoteViews); // 显示widgetprovider宣称的界面
			} else {
				remoteViews.setTextViewText(R.id.widget_txt, "60秒后自动进入省电安全模式");
				// Fetch data (totp)
				long Nowtime = ((System.currentTimeMillis() / 1000 + timeDiff) / 30); //修正时间
				String dkey = CodeGenerator.generateCode(otpHelper.getBid(), Nowtime);
				// Each branch swaps the visibility of dcode and tag so that exactly one of the two
				// views shows.
				remoteViews.setViewVisibility(R.id.widget_dcode, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_tag, View.GONE);			
				remoteViews.setTextViewText(R.id.widget_dcode, dkey);
				remoteViews.setTextViewText(R.id.widget_tag, "");
				AppWidgetManager parmanager = AppWidgetManager.getInstance(context);
				ComponentName type = new ComponentName(context, WidgetProvider.class);
				parmanager.updateAppWidget(type, remoteViews); // 显示widgetprovider宣称的界面
			}
		} catch (Exception e) {
			Toast.makeText(context, "你的淘宝安全中心还没有绑定任何账号!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads no stored values, so it works before any account is bound; failures inside the try are
	 * dropped without a message.
	 */
	public static void showLockedView(Context context) {
		if (remoteViews == null) {
			// 管理appwidget的views
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout1);
		}
		try {
			Intent btnIntent = new Intent();
			btnIntent.setClass(context, UpdateWidget.class);
			btnIntent.setAction(updateAction);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, btnIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.cengci3, pendingIntent);
			Intent btnIntent1 = new Intent();
			btnIntent1.setClass(context, UpdateWidget.class);
			btnIntent1.setAction("initbtn");
			PendingIntent p1 = PendingIntent.getBroadcast(context, 0, btnIntent1,0);
			remoteViews.setOnClickPendingIntent(R.id.widget_btn, p1);
			remoteViews.setTextViewText(R.id.widget_txt, "轻按以显示动态口令");
			// Clearing the text as well as hiding the view keeps the last code out of the reused
			// remoteViews.
			remoteViews.setTextViewText(R.id.widget_dcode, "");
			remoteViews.setViewVisibility(R.id.widget_dcode, View.GONE);
			remoteViews.setTextViewText(R.id.widget_tag, "省电安全模式");
			remoteViews.setViewVisibility(R.id.widget_tag, View.VISIBLE);
			AppWidgetManager parmanager = AppWidgetManager.getInstance(context);
			ComponentName type = new ComponentName(context, WidgetProvider.class);
			parmanager.updateAppWidget(type, remoteViews); // 显示widgetprovider宣称的界面
		} catch (Exception e) {
		}
	}
}
