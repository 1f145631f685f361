/*
 * Forwards every broadcast this receiver gets, unchanged, to an intent service of the same app
 * through AgooBaseIntentService.runIntentInService.
 */
package android.taobao.agoo.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives AgooService's result broadcasts (category = this package, permission
 * <package>.permission.agoo) and hands each to the app's AgooIntentService.
 */
public class AgooCallbackReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The target class name is the app's package name followed by
		// AgooConstants.DEFAULT_INTENT_SERVICE_CLASS_NAME.
		AgooBaseIntentService.runIntentInService(context, intent,
				context.getPackageName() + AgooConstants.DEFAULT_INTENT_SERVICE_CLASS_NAME);
	}
}
