/*
 * Turns each push message into a status-bar notification that opens the app's launch activity. The
 * push switch is read from the store on every message, so turning it off takes effect at once.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;
import com.garrarix.taoBaoLing.activity.SafeSettingsActivity;

/**
 * Shows a push message in the status bar; tapping it opens the app.
 */
public class NotificationPoster {

	private final NotificationManager mManager;

	public NotificationPoster(Context context) {
		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Posts content under the message's id, unless the push switch (settings) is off.
	 */
	public void handleMessage(Context context, String messageId, String type, String content) {
		if (SafeSettingsActivity.SWITCH_OFF.equals(PrefsUtil.getValue(context, EumnContent.KEY_PUSHINFO.getValue()))) {
			return;
		}
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT makes all of these notifications share one
		// PendingIntent, which is updated in place.
		PendingIntent pending = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.push_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(content)
				.setTicker(content)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		// The notification id is the hash of the message id, so a repeated id replaces the earlier
		// notification. A null id becomes "null", so all null ids share one slot.
		mManager.notify(String.valueOf(messageId).hashCode(), notification);
	}
}
