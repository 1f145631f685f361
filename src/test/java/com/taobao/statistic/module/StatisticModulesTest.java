/*
 * Tests two statistics modules against a real SdkRuntime built on the Robolectric application. The
 * server-time sync runs off the test thread, so the test polls until it stores a timestamp. The
 * pending-event upload must log each stored batch exactly once under tag TBS with a running index,
 * and then empty the stored batch.
 */
package com.taobao.statistic.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garrarix.taoBaoLing.AppTestRunner;
import com.taobao.statistic.core.SdkRuntime;
import com.taobao.statistic.core.config.PersistentConfig;
import com.taobao.statistic.module.timestamp.TimestampSyncer;
import com.taobao.statistic.module.upload.PendingEventUploader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class StatisticModulesTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own runtime.
	 */
	private final SdkRuntime runtime = new SdkRuntime(RuntimeEnvironment.getApplication());

	@Test
	public void serverTimeIsFetchedAndKept() throws Exception {
		new TimestampSyncer(runtime).startSync();
		PersistentConfig config = runtime.getConfigProvider().getTimestampConfig();
		// startSync returns before the fetch ends, so the test polls up to 250 times at 20 ms,
		// about 5 s; a LastTimestamp of 0 means nothing has been stored yet.
		for (int i = 0; i < 250 && config.getLong("LastTimestamp") == 0; i++) {
			Thread.sleep(20);
		}
		assertTrue(Math.abs(config.getLong("LastTimestamp") - System.currentTimeMillis()) < 10000);
		// The mistiming kept in config must match the calibrator's in-memory value, and both must
		// be within 10 s of the local clock.
		assertEquals(runtime.getTimeCalibrator().getMistiming(), config.getLong("Mistiming"));
		assertTrue(Math.abs(config.getLong("Mistiming")) < 10000);
	}

	@Test
	public void pendingEventsAreCommittedOnceWithTheirIndex() throws Exception {
		PersistentConfig config = runtime.getConfigProvider().getPersistentConfig();
		// Each append adds a one-element array to the pending results held in the persistent
		// config, so the uploader sees two batches.
		PendingEventUploader.appendPendingResults(config, new JSONArray().put(new JSONObject().put("packageSize", 3)));
		PendingEventUploader.appendPendingResults(config, new JSONArray().put(new JSONObject().put("packageSize", 5)));
		new PendingEventUploader(runtime).uploadPendingEvents();
		// A second upload must send nothing more: the TBS log still holds exactly two entries.
		new PendingEventUploader(runtime).uploadPendingEvents();
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TBS")) {
			events.add(item.msg);
		}
		// Indexes follow append order, 0 then 1, and P_IDX ends at 2, the next index to hand out;
		// the pending key 6003S is cleared.
		assertEquals(List.of("Page_Usertrack,6003,{\"packageSize\":3,\"index\":0}", "Page_Usertrack,6003,{\"packageSize\":5,\"index\":1}"), events);
		assertNull(config.getString("6003S"));
		assertEquals(2, config.getLong("P_IDX"));
	}
}
