/*
 * Sorts the gateway's error code strings into the groups the push chain reacts to. A null or
 * unknown code belongs to no group, because each test calls equals on the constant.
 */
package android.taobao.push.util;

/**
 * Groups of the gateway's error codes that the push chain acts on.
 */
public class RetCode {

	/**
	 * The device id is missing, unknown, or belongs to another app: the stored push info is void.
	 */
	public static boolean isDeviceIDError(String code) {
		return "ER_PARAM_DEVICE_ID".equals(code) || "ER_DEVICE_APP_NOT_MATCH".equals(code);
	}

	/**
	 * The push token (signed with the push key) or the push user token is not the gateway's.
	 */
	public static boolean isTokenError(String code) {
		return "ER_PUSHKEY_INVALID".equals(code) || "ER_USER_PUSHTOKEN_INVALID".equals(code);
	}

	/**
	 * The gateway no longer holds this registration (device or token errors): the client must
	 * register again.
	 */
	public static boolean isInterError(String code) {
		// True exactly when either narrower group matches.
		return isDeviceIDError(code) || isTokenError(code);
	}
}
