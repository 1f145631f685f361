/*
 * Sends a one-time device report through SafeCenterClient and converts dp to pixels through
 * ScreenScaler.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class SafeCenterReporter {
	/** First-use report of this device: "6;imei,model,release,clientVersion". */
	public static void report(Context context) {
		new SafeCenterClient().requestSafeCenter("6;" + SafeCenterBindClient.deviceImei(context) + "," + Build.MODEL
				+ "," + Build.VERSION.RELEASE + "," + AccountTypes.clientVersion);
	}

	/**
	 * Returns exactly what ScreenScaler.scale returns; the int dp widens to float there.
	 */
	public static int dpToPx(Context context, int dp) {
		return ScreenScaler.scale(context, dp);
	}
}
