/*
 * Configures the push SDK and manages one registration per application context. initSdk has to run
 * first. checkAndRegisterService registers at most once, until unregisterPush resets the shared
 * mark.
 */
package unnamed;

import android.content.Context;
import android.taobao.agoo.client.AgooConstants;
import android.taobao.agoo.client.AgooRegistrar;
import android.taobao.common.TaoSDK;

import java.util.HashMap;

/**
 * Starts the bundled push client: the SDK's gateway settings, then one registration with
 * AgooService per application start, pulling messages the whole day. Results come back to
 * AgooIntentService.
 */
public class PushServiceManager {

	static final String APP_KEY = "21446001";

	private static final String APP_SECRET = "baoling-push-secret";

	private static final String TTID = "baoling_android";

	/**
	 * The gateway's API base URL; the system property push.api.url points it elsewhere.
	 */
	private static final String API_BASE_URL = "http://api.service.example/rest/api3.do?";

	/**
	 * The application that registered; a second call from the same application (MainActivity
	 * after MyApplication) would otherwise get ERROR_ALREADY_REGISTERED, which unregisters.
	 */
	private static Context sRegistered;

	/**
	 * Must run before any gateway request class is loaded: they copy the base URL when loaded.
	 */
	public static void initSdk(Context context) {
		TaoSDK.init(context, APP_KEY, APP_SECRET, System.getProperty("push.api.url", API_BASE_URL), TTID, null);
	}

	public static synchronized void checkAndRegisterService(Context context) {
		Context app = context.getApplicationContext();
		// An identity check on the application context: every activity of the same app maps to it,
		// so later calls return here.
		if (sRegistered == app) {
			return;
		}
		// Set before the register call; the class lock makes the check and this mark a single
		// step.
		sRegistered = app;
		HashMap<String, String> config = new HashMap<String, String>();
		config.put(AgooConstants.EXTRA_AGOO_START_TIME, "0");
		// A start of 0 and an end of 86400 seconds span the whole day.
		config.put(AgooConstants.EXTRA_AGOO_END_TIME, "86400");
		config.put(AgooConstants.EXTRA_AGOO_PUSH_MODE, "0");
		config.put(AgooConstants.EXTRA_AGOO_PULL_INTERVAL, "300");
		config.put(AgooConstants.EXTRA_AGOO_MSG_HEAD_ONLY, "0");
		AgooRegistrar.register(app, APP_KEY, AccountTypes.clientVersion, config);
	}

	public static synchronized void unregisterPush(Context context) {
		// Clearing the mark first lets the next checkAndRegisterService register again.
		sRegistered = null;
		AgooRegistrar.unregister(context, APP_KEY);
	}
}
