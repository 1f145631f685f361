package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

/**
 * Hands a safepay:// request to the secure-payment plug-in (another app). The plug-in answers with the
 * broadcast ACTION_RESULT, whose extra "result" is "resultStatus={N};memo={text};result={...}"; that text
 * reaches the caller's handler as Message{what, obj}. Only a sender that holds PERMISSION_RESULT, the
 * plug-in's own permission, reaches the receiver.
 */
public class SafePayLauncher {
	static final String ACTION_RESULT = "safepay.action.RESULT";
	static final String PERMISSION_RESULT = "safepay.permission.RESULT";

	/** True when the request went to the plug-in. */
	public boolean pay(String order, final Handler handler, final int what, Activity activity) {
		final Context app = activity.getApplicationContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				app.unregisterReceiver(this);
				handler.obtainMessage(what, intent.getStringExtra("result")).sendToTarget();
			}
		};
		app.registerReceiver(receiver, new IntentFilter(ACTION_RESULT), PERMISSION_RESULT, null);
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order)));
			return true;
		} catch (ActivityNotFoundException e) {
			app.unregisterReceiver(receiver);
			return false;
		}
	}

	public boolean launch(String order, Handler handler, int what, Activity activity) {
		return pay(order, handler, what, activity);
	}
}
