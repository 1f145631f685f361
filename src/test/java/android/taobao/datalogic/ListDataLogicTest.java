/*
 * Paging test against the test push gateway. It gets a device id and a push key through
 * synchronous gateway calls, queues 25 messages through the gateway's admin URL, and then lets
 * ListDataLogic fetch them ten at a time. Progress is seen through the StateListener counters,
 * which runUntil polls while idling the main looper.
 */
package android.taobao.datalogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.BaseOutDo;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.util.StringHelper;

import com.alibaba.fastjson.JSONObject;
import com.garrarix.taoBaoLing.AppTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ListDataLogicTest {

	/** A device's messages page by page (the gateway stand-in's list call). */
	public static class MessageList {
		public static final String API_NAME = "mtop.push.msg.list";
	}

	/**
	 * getData exposes the data field as this reply's payload.
	 */
	public static class Reply extends BaseOutDo {
		public JSONObject data;

		@Override
		public Object getData() {
			return data;
		}
	}

	private static final String APP_KEY = "list-app";
	/**
	 * Read once when the class loads, so the property must already be set; AppTestRunner's
	 * constructor copies the gateway's URL properties into system properties.
	 */
	private static final String API = System.getProperty("push.api.url");

	@Test
	public void pagesThroughTheListToItsEnd() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TaoSDK.init(app, APP_KEY, "secret", API, "ttid", null);
		mtop.sys.newDeviceId.Request idRequest = new mtop.sys.newDeviceId.Request();
		idRequest.setDevice_global_id("list-phone");
		// The device id from the first call feeds the register call, and the push key it returns
		// later signs the list requests.
		String id = ((mtop.sys.newDeviceId.Data) call(idRequest, mtop.sys.newDeviceId.Response.class)).getDevice_id();
		mtop.push.device.register.Request register = new mtop.push.device.register.Request();
		register.setDevice_id(id);
		String key = ((mtop.push.device.register.Data) call(register, mtop.push.device.register.Response.class)).getPush_key();
		for (int i = 1; i <= 25; i++) {
			String admin = API.substring(0, API.indexOf("/rest/")) + "/admin/queue?device_id=" + id + "&content=" + URLEncoder.encode("message " + i, "UTF-8");
			try (InputStream in = new URL(admin).openStream()) {
				in.readAllBytes();
			}
		}

		MTOPListConnectorHelper helper = new MTOPListConnectorHelper(Reply.class, API);
		helper.setInputObj(new MessageList());
		ListDataLogic logic = new ListDataLogic(null, new ListDataSource(helper, app), ParameterBuilder.PAGEMODE_NUM, null);
		final int[] pages = { 0 };
		final boolean[] end = { false };
		logic.setStateListener(new StateListener() {
			public void startReceive() {
			}

			public void dataReceived() {
				pages[0]++;
			}

			public void loadFinish() {
				end[0] = true;
			}

			public void error(String code, String msg) {
				throw new AssertionError(code + " " + msg);
			}

			public void needUpdateSelection(int delta, int mode, int pos) {
			}
		});
		Parameter param = new Parameter();
		param.putParam("device_id", id);
		// push_token is StringHelper.signgbk over the app key, the device id and the push key
		// joined in that order.
		param.putParam("push_token", StringHelper.signgbk(APP_KEY + id + key));
		// 25 queued messages in pages of 10 arrive as 10, 10 and 5, so three nextPage calls fetch
		// them all and the third, short page ends the list.
		logic.setPageSize(10);
		logic.setParam(param);
		for (int i = 1; i <= 3; i++) {
			logic.nextPage();
			final int page = i;
			// Each round waits until dataReceived has counted that page before it asks for the
			// next one.
			runUntil(() -> pages[0] == page);
		}
		assertTrue(end[0]);
		assertEquals(25, logic.getMemItemCount());
		// Index 24 is the 25th item, and its content must be the last message queued, so order is
		// kept across pages.
		assertEquals("message 25", ((Map<?, ?>) logic.getItem(24).getData()).get("content"));
	}

	/**
	 * Runs one synchronous gateway request and unwraps ApiResult.data to its getData payload,
	 * which the caller casts to the response's Data class.
	 */
	private static Object call(Object request, Class<?> reply) {
		MTOPConnectorHelper helper = new MTOPConnectorHelper(reply, API);
		helper.setInputObj(request);
		return ((BaseOutDo) ((ApiResult) ApiRequestMgr.getInstance().syncConnect(helper, null)).data).getData();
	}

	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		// Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time so
		// posted callbacks run; the final assertion fails the test on timeout.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
