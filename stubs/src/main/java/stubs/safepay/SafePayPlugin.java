/*
 * Stand-in for the secure-payment plug-in (another app, which can't be had). The app opens it with a
 * safepay://...&extern_token="<sid>" link (unnamed.SafePayLauncher) and it answers with the broadcast
 * ACTION_RESULT, extra "result" = the text that answer() gives, from a sender holding PERMISSION (the
 * plug-in's own). Plain Java: the test builds and sends the broadcast. By default the user cancels
 * (resultStatus 6001); once a test's own call confirm(sid, token) has handed it a token for the session
 * (from the safe-center stand-in's admin/paytoken), it answers 9000 with that token.
 */
package stubs.safepay;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SafePayPlugin {

	public static final String ACTION_RESULT = "safepay.action.RESULT";
	public static final String PERMISSION = "safepay.permission.RESULT";

	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	/** The session id (extern_token) of a safepay:// request; "" if it has none. */
	public static String sid(String order) {
		Matcher m = Pattern.compile("extern_token=\"([^\"]*)\"").matcher(order);
		return m.find() ? m.group(1) : "";
	}

	/** The user confirms the session in the plug-in: the next answer for it carries this token. */
	public static void confirm(String sid, String token) {
		tokens.put(sid, token);
	}

	/** The plug-in's reply "resultStatus={N};memo={text};result={...}" to a safepay:// request. */
	public static String answer(String order) {
		String token = tokens.remove(sid(order));
		if (token == null) return "resultStatus={6001};memo={用户中途取消操作};result={}";
		return "resultStatus={9000};memo={};result={biz_type=\"otp_account\"&token=\"" + token + "\"}";
	}
}
