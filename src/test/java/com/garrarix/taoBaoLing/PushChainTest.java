/*
 * Tests the push client from registration through pulled messages to posted notifications, alarms
 * and gateway errors, using one PushChain per test that is torn down after each. Each step waits
 * until the last return code for an agoo intent action reaches the expected value before the next
 * step starts. The BoundPhone tests never call register themselves, so their registration comes
 * from app startup. The other tests register with a config map that sets the pull window, the push
 * mode and the pull interval.
 */
package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.taobao.agoo.client.AgooRegistrar;
import android.taobao.push.MsgCenter;
import android.taobao.push.util.PushUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import unnamed.DeviceIdReader;
import unnamed.PrefsUtil;

@RunWith(AppTestRunner.class)
public class PushChainTest {

	/**
	 * Actions whose last return code the tests poll; REGISTRATION must report SUCCESS before
	 * messages are queued or pulls fired.
	 */
	private static final String REGISTRATION = "android.taobao.agoo.intent.REGISTRATION";
	private static final String MESSAGE = "android.taobao.agoo.intent.MESSAGE";

	/** The app on a phone bound to an account: the store exists before the app starts. */
	public static class BoundPhone extends MyApplication {
		@Override
		public void onCreate() {
			// Written before super.onCreate so that startup code in MyApplication already finds
			// the value; writing it afterwards would be too late for startup.
			PrefsUtil.putValue(this, EumnContent.KEY_UUID.getValue(), "uuid-1");
			super.onCreate();
		}
	}

	/**
	 * JUnit builds a new test instance per test, so each test gets a fresh chain, and tearDown
	 * releases it.
	 */
	private final PushChain chain = new PushChain();

	@After
	public void tearDown() {
		chain.tearDown();
	}

	@Test
	@Config(application = BoundPhone.class)
	public void queuedMessageBecomesNotification() throws Exception {
		NotificationManager nm = chain.app.getSystemService(NotificationManager.class);
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode(REGISTRATION)));
		PushChain.queueMessage("Login from a new phone");
		// firePull returns whether a pull could be fired; it must be true here and turns false
		// once the push key is cleared.
		assertTrue(chain.firePull());
		chain.runUntil(() -> shadowOf(nm).size() > 0);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Login from a new phone", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("com.garrarix.taoBaoLing.activity.IndexActivity",
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	@Config(application = BoundPhone.class)
	public void pushSwitchOffPostsNoNotification() throws Exception {
		// The push switch is turned off after startup but before registration completes, so the
		// message still arrives.
		PrefsUtil.putValue(chain.app, EumnContent.KEY_PUSHINFO.getValue(), "0");
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode(REGISTRATION)));
		PushChain.queueMessage("Login from a new phone");
		assertTrue(chain.firePull());
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode(MESSAGE)));
		// After MESSAGE reports SUCCESS, settle lets any notification work finish, so the zero
		// count below is not checked too early.
		chain.settle();
		assertEquals(0, shadowOf(chain.app.getSystemService(NotificationManager.class)).size());
	}

	@Test
	@Config(application = BoundPhone.class)
	public void pushKeyRenewedAtGatewayUnregisters() throws Exception {
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode(REGISTRATION)));
		// Registering the same device id again at the gateway makes the key this phone holds out
		// of date. The next pull then gets ERROR_REGISTERED_OUT_OF_DATE, the stored key becomes ""
		// and no further pull is fired.
		PushChain.registerAgainAtGateway(DeviceIdReader.readDeviceId(chain.app));
		assertTrue(chain.firePull());
		chain.runUntil(() -> chain.lastRetCode(MESSAGE) != null);
		assertEquals("ERROR_REGISTERED_OUT_OF_DATE", chain.lastRetCode(MESSAGE));
		assertEquals("", PushUtils.getPushKey(chain.app));
		assertFalse(chain.firePull());
	}

	@Test
	@Config(application = BoundPhone.class)
	public void subscribeUpdateRefusedAtGatewayKeepsItsErrorCode() throws Exception {
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode(REGISTRATION)));
		PushChain.registerAgainAtGateway(DeviceIdReader.readDeviceId(chain.app));
		// A subscribe update sent with the outdated key gets the same error code and clears the
		// key in the same way.
		AgooRegistrar.updateSubscribe(chain.app, MsgCenter.SUBSCRIBE_STATUS.OPEN, new ArrayList<>());
		String action = "android.taobao.agoo.intent.UPDATE_SUBSCIRBE";
		chain.runUntil(() -> chain.lastRetCode(action) != null);
		assertEquals("ERROR_REGISTERED_OUT_OF_DATE", chain.lastRetCode(action));
		assertEquals("", PushUtils.getPushKey(chain.app));
	}

	@Test
	public void pullsOnlyInsideTheTimeWindow() throws Exception {
		int second = secondOfDay();
		// Picks a 600 s window that excludes now. Before noon it starts 600 s ahead: at 36000, the
		// window is 36600 to 37200. From noon on it ended 600 s ago: at 50000, it is 48800 to
		// 49400. Neither case passes midnight.
		int start = second < 43200 ? second + 600 : second - 1200;
		AgooRegistrar.register(chain.app, "21446001", "1.0", config(start, start + 600));
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode(REGISTRATION)));
		assertFalse(chain.firePull());

		// Widens the window to the whole day; the start alarm must then be fireable before the
		// pull succeeds.
		AgooRegistrar.updateConfig(chain.app, config(0, 86400));
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode("android.taobao.agoo.intent.UPDATE_CONFIG")));
		assertTrue(chain.fireAlarm("action_push_start:"));
		assertTrue(chain.firePull());
	}

	@Test
	public void registeringAgainSchedulesTheSameWindow() throws Exception {
		AgooRegistrar.register(chain.app, "21446001", "1.0", config(0, 86400));
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode(REGISTRATION)));
		AgooRegistrar.unregister(chain.app, "21446001");
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode("android.taobao.agoo.intent.UNREGISTRATION")));
		// After unregistering, no start alarm remains to fire.
		assertFalse(chain.fireAlarm("action_push_start:"));

		// Clearing the recorded broadcasts keeps the first registration's reply from satisfying
		// the wait below.
		shadowOf(chain.app).clearBroadcastIntents();
		AgooRegistrar.register(chain.app, "21446001", "1.0", config(0, 86400));
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode(REGISTRATION)));
		assertTrue(chain.fireAlarm("action_push_start:"));
	}

	@Test
	public void persistentModeDeliversQueuedMessage() throws Exception {
		HashMap<String, String> config = config(0, 86400);
		// With push set to "1" the queued message is delivered without a fired pull.
		config.put("push", "1");
		AgooRegistrar.register(chain.app, "21446001", "1.0", config);
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode(REGISTRATION)));
		PushChain.queueMessage("Password changed");
		chain.runUntil(() -> chain.lastRetCode(MESSAGE) != null);
		assertEquals("SUCCESS", chain.lastRetCode(MESSAGE));
	}

	/**
	 * Builds a config whose start_time and end_time are seconds of the day, with pulls every 300 s
	 * and push off by default.
	 */
	private static HashMap<String, String> config(int start, int end) {
		HashMap<String, String> config = new HashMap<>();
		config.put("start_time", String.valueOf(start));
		config.put("end_time", String.valueOf(end));
		config.put("push", "0");
		config.put("pull_interval", "300");
		config.put("msg_head_only", "0");
		return config;
	}

	/**
	 * Seconds since local midnight; for example, 13:05:10 gives 13*3600+5*60+10 = 47110.
	 */
	private static int secondOfDay() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
	}
}
