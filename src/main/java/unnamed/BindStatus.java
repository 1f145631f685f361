/*
 * Answers bind questions statically through PrefsUtil's remembered app context; before any context
 * is remembered, isBound returns false instead of failing.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/** Questions asked without a Context; they use the Context the store was last opened with. */
public class BindStatus {
	/** Is an account bound on this device? */
	public static boolean isBound() {
		Context context = PrefsUtil.appContext();
		return context != null && PrefsUtil.isBound(context);
	}

	/**
	 * Same answer as isBound.
	 */
	public static boolean isBinding() {
		return isBound();
	}

	/** Too old a system for the guide pages (ViewPager). */
	public static boolean isLowVersion() {
		// FROYO is API level 8, so level 7 and below count as low.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}
}
