/*
 * Closes the app's screens. finishAll finishes every tracked activity, empties the list and then
 * finishes the caller. unbind also relaunches the app's launch activity, and logout, exitApp and
 * handleHomeKey only delegate.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/** Leaving every open screen: for the Home key, an exit, or an account that is gone. */
public class AccountUnbinder {
	/** The account was deregistered and its data wiped: close every screen and start over (guide, bind). */
	public static void unbind(Activity activity, List<Activity> activities) {
		finishAll(activity, activities);
		// Null when the package has no launcher activity, in which case nothing restarts.
		Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (start != null) {
			// NEW_TASK together with CLEAR_TOP starts the launch screen fresh instead of on top of
			// leftover screens.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(start);
		}
	}

	public static void logout(Activity activity, List<Activity> activities) {
		unbind(activity, activities);
	}

	public static void finishAll(Activity activity, List<Activity> activities) {
		for (int i = 0; i < activities.size(); i++) {
			// Null entries in the list are skipped.
			if (activities.get(i) != null) {
				activities.get(i).finish();
			}
		}
		// Clearing after the loop keeps indices stable while finishing; this empties the caller's
		// own list, so the list is shared state.
		activities.clear();
		// The caller is finished last, even if it was not in the list.
		activity.finish();
	}

	public static void exitApp(Activity activity, List<Activity> activities) {
		finishAll(activity, activities);
	}

	public static void handleHomeKey(Activity activity, List<Activity> activities) {
		finishAll(activity, activities);
	}
}
