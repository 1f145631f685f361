/*
 * Cancels every notification this app has posted, including NotificationPoster's push messages.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public class ExitCleanup {
	/** On leaving the app: the notifications it posted go too. */
	public static void cleanUp(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
