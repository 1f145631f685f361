/*
 * Builds the bind and sync requests as semicolon- and comma-separated text, sends them through
 * SafeCenterClient and turns each reply into an InitResultInfo or a BackSignInfo. bind first gets
 * a challenge answer from SafeCenterAuth, and the bind request goes out only if that succeeds.
 * Every result carries the uuid and IMEI that were used, whatever the reply.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garrarix.taoBaoLing.EumnContent;

import org.json.JSONObject;

/**
 * Binding and the upgrade sync, over the safe-center endpoint. A bind answers the device's challenge
 * (keyed by the device id), then sends "2;serial", "3;bindCode" or "4;token" with the client id, device id
 * and answer; the sync sends "5;uuid,imei,accountId". Network failure gives "410".
 */
public class SafeCenterBindClient {

	public InitResultInfo bindBySerial(Activity activity, String serial, String uniqueId) {
		// Serial binding has no tail, so the request ends with the answer.
		return bind(activity, "2;" + serial, uniqueId, "");
	}

	public InitResultInfo bindBySms(Activity activity, String bindCode, String uniqueId) {
		return bind(activity, "3;" + bindCode, uniqueId, "");
	}

	public InitResultInfo bindByToken(Activity activity, String token, String uniqueId, String sid) {
		// Only the token bind appends the sid, after a comma.
		return bind(activity, "4;" + token, uniqueId, "," + sid);
	}

	private InitResultInfo bind(Activity activity, String head, String uniqueId, String tail) {
		InitResultInfo info = new InitResultInfo();
		String imei = deviceImei(activity);
		String answer = new SafeCenterAuth().requestAuth(activity, imei, EumnContent.BIND_REQUEST.getValue());
		// A failed challenge skips the bind call and records "410" as the result.
		String reply = answer.equals("410") ? "410"
				: new SafeCenterClient().requestSafeCenter(head + "," + uniqueId + "," + imei + "," + answer + tail);
		read(info, reply);
		info.setUniqueId(uniqueId);
		info.imei = imei;
		return info;
	}

	/** Upgrade sync of an older version's data: "202" with the account, "203" with the list to choose from. */
	public BackSignInfo queryUserStatus(Context context, String uuid, String accountId) {
		BackSignInfo info = new BackSignInfo();
		String imei = deviceImei(context);
		// A reply that is not JSON leaves o null, and optString then gives "" for data.
		JSONObject o = read(info, new SafeCenterClient().requestSafeCenter("5;" + uuid + "," + imei + "," + accountId));
		info.data = optString(o, "data", "");
		info.setUniqueId(uuid);
		info.imei = imei;
		return info;
	}

	/** A bare code stays the result; a JSON reply gives the result and the account data. */
	private static JSONObject read(InitResultInfo info, String reply) {
		JSONObject o;
		try {
			o = new JSONObject(reply);
		} catch (Exception e) {
			// A bare code such as "201" becomes the result, and every other field keeps its
			// default.
			info.result = reply;
			return null;
		}
		info.result = optString(o, "result", "");
		info.setBid(optString(o, "bid", ""));
		info.boundAccount = optString(o, "account", "");
		info.userName = optString(o, "username", "null");
		info.phone = optString(o, "phone", "null");
		info.imageUrl = optString(o, "image", "null");
		info.setAlipayState(optString(o, "alipay", "0"));
		try {
			// Server seconds minus local seconds: server 1010 against local 1000 gives "10". A
			// missing or non-numeric time gives "0".
			info.diffTime = String.valueOf(Long.parseLong(o.getString("time")) - System.currentTimeMillis() / 1000);
		} catch (Exception e) {
			info.diffTime = "0";
		}
		return o;
	}

	private static String optString(JSONObject o, String key, String fallback) {
		// isNull covers both an absent key and a JSON null, so either one returns the fallback.
		return o == null || o.isNull(key) ? fallback : o.optString(key, fallback);
	}

	/** The IMEI; where the system gives none (no telephony, no permission) the Android id, else the emulator's zeros. */
	static String deviceImei(Context context) {
		String id = null;
		try {
			// Any failure here, such as a missing service or permission, is caught and leads on to
			// the Android id.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		if (id == null || id.equals("")) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Fifteen zeros when neither source yields an id.
		return id == null || id.equals("") ? "000000000000000" : id;
	}
}
