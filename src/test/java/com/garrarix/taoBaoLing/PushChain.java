/*
 * Lets a test drive the push chain step by step under Robolectric. Services the app asks to start
 * are taken from the shadow application's queue and run. Each started IntentService gets a new
 * instance that handles one intent, while any other service is created once and reused for every
 * later onStartCommand, with a rising start id. runUntil and settle alternate between draining the
 * main looper and running those services, since each can post work for the other. fireAlarm fires
 * a scheduled alarm chosen by action prefix, and the two static calls reach the gateway through
 * URLs built from the push.api.url system property.
 */
package com.garrarix.taoBaoLing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.taobao.push.MsgCenter;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Plays the system's part for the push chain under Robolectric: runs the services the app starts
 * (a started IntentService handles its intent, other services keep one instance), the main thread's
 * queue, and the pull alarm when asked; and calls the gateway stand-in's admin URL.
 */
class PushChain {

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Keyed by class name, so a second intent for the same service goes to the instance already
	 * created.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	/**
	 * Shared by all services; the first call passes 1.
	 */
	private int startId;

	/** Runs the chain until done, failing after about 10 s. */
	void runUntil(BooleanSupplier done) throws Exception {
		// 500 rounds, each sleeping at least 20 ms, gives about 10 s before giving up.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			// Drained in a loop because a handled intent may start further services.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				start(intent);
			}
			// Checked after the queues are drained, so done sees the effects of this round.
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("push chain did not get there");
	}

	/** Runs what is left on the main thread and the services it starts. */
	void settle() throws Exception {
		// Five rounds with no sleep and no condition, for work left over after runUntil has
		// returned.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				start(intent);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		if (IntentService.class.isAssignableFrom(cls)) {
			// Never destroyed; every intent gets a fresh service instance.
			Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().handleIntent();
			return;
		}
		ServiceController<? extends Service> c = services.get(cls.getName());
		if (c == null) {
			c = Robolectric.buildService((Class<Service>) cls).create();
			services.put(cls.getName(), c);
		}
		// Passes flags 0 and a new start id each time.
		c.get().onStartCommand(intent, 0, ++startId);
	}

	/** Fires the pending pull alarm; false when none is set. */
	boolean firePull() {
		return fireAlarm("action_start_pull_msg:");
	}

	/** Fires the first alarm whose broadcast action starts with that prefix, and runs its receiver. */
	boolean fireAlarm(String actionPrefix) {
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
			// Matched by prefix of the saved broadcast intent's action; only the first match
			// fires.
			if (shadowOf(alarm.operation).getSavedIntent().getAction().startsWith(actionPrefix)) {
				am.fireAlarm(alarm);
				// Runs the broadcast's receiver on the main looper before returning.
				shadowOf(Looper.getMainLooper()).idle();
				return true;
			}
		}
		return false;
	}

	/** The gateway stand-in's admin call: queues a message for every registered device. */
	static void queueMessage(String content) throws Exception {
		String base = System.getProperty("push.api.url");
		// Everything from "/rest/" on is replaced by the admin path; a base without "/rest/" makes
		// indexOf return -1, and substring then throws.
		URL url = new URL(base.substring(0, base.indexOf("/rest/")) + "/admin/queue?content=" + URLEncoder.encode(content, "UTF-8"));
		try (InputStream in = url.openStream()) {
			// The body is read to the end so the request completes before the call returns.
			in.readAllBytes();
		}
	}

	/** Registers the device at the gateway stand-in again, as another install would: it gets a new push key. */
	static void registerAgainAtGateway(String deviceId) throws Exception {
		String base = System.getProperty("push.api.url");
		String data = URLEncoder.encode("{\"device_id\":\"" + deviceId + "\",\"app_version\":\"1.0\"}", "UTF-8");
		// base is used as given, so the property must already end ready for the next query
		// parameter.
		try (InputStream in = new URL(base + "api=mtop.push.device.register&appKey=21446001&data=" + data).openStream()) {
			in.readAllBytes();
		}
	}

	/** The last broadcast of that action's ret_code, or null. */
	String lastRetCode(String action) {
		String code = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				// Later matches overwrite earlier ones, and the shadow keeps every broadcast, so
				// an old result still counts until clearBroadcastIntents is called.
				code = i.getStringExtra("ret_code");
			}
		}
		return code;
	}

	/** Ends the process-wide push state so the next test starts clean. */
	void tearDown() {
		MsgCenter.getInstance().destroy();
	}
}
