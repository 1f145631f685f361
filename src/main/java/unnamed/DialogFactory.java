/*
 * Static helpers that log at info level, show a one-button alert and show a progress dialog; show
 * is an alias of showProgress.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/** Dialogs around the payment plug-in. */
public class DialogFactory {
	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void showDialog(Activity activity, String title, String msg, int iconRes) {
		// The positive button has no listener, so pressing it only closes the alert.
		new AlertDialog.Builder(activity).setIcon(iconRes).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public static ProgressDialog showProgress(Context context, String title, String msg, boolean indeterminate,
			boolean cancelable) {
		// Returns the dialog already showing, and the caller keeps it in order to dismiss it
		// later.
		return ProgressDialog.show(context, title, msg, indeterminate, cancelable);
	}

	public static ProgressDialog show(Context context, String title, String msg, boolean indeterminate,
			boolean cancelable) {
		return showProgress(context, title, msg, indeterminate, cancelable);
	}
}
