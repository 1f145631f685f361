/*
 * Reads the phone's ids through TelephonyManager.
 */
package android.taobao.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * IMEI and IMSI of the phone; "" when the phone does not give them, since callers use the text as is.
 */
public class PhoneInfo {

	public static String getImei(Context context) {
		// A SecurityException, thrown when the app lacks the phone-state permission, yields ""
		// just as a null id does.
		try {
			return orEmpty(telephony(context).getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return orEmpty(telephony(context).getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
