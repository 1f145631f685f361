package com.taobao.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.PageDataObject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrarix.taoBaoLing.AppTestRunner;
import com.taobao.business.delivery.DeliveryBusiness;
import com.taobao.business.delivery.DivisionBusiness;
import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.delivery.dataobject.DivisionInfo;
import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.detail.DetailBusiness;
import com.taobao.business.detail.protocol.DetailResponse;
import com.taobao.business.mytaobao.MyTaoBaoBusiness;
import com.taobao.business.search.dataobject.GoodsSearchDataObject;
import com.taobao.business.search.protocol.GoodsSearchConnectorHelper;
import com.taobao.business.test.MainTestActivity;

import cyvolor.com.tao.client.user.getUserInfo.GetUserInfoResponse;
import cyvolor.com.tao.client.user.getUserInfo.UserInfoData;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The business layer's jobs against the gateway stand-in (AppTestRunner starts it). */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class BusinessTest {

	/**
	 * The admin address is derived from this value by keeping the part before "/rest/" and
	 * appending "/admin/" and the call.
	 */
	private static final String API = System.getProperty("push.api.url");

	private Application app;
	private String sid;
	private final List<Message> messages = new ArrayList<Message>();
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TaoSDK.init(app, "business-app", "secret", API, "ttid", null);
		// This sid is passed to every business call; the MyTaoBao test expects it to belong to the
		// nick buyer.
		sid = admin("login?nick=buyer").getString("sid");
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		};
	}

	@Test
	public void mainTestActivityStartsAndIsRegistered() {
		assertFalse(Robolectric.buildActivity(MainTestActivity.class).setup().get().isFinishing());
		assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, MainTestActivity.class), 0));
	}

	@Test
	public void addressBookAddsSetsDefaultListsAndDeletes() throws Exception {
		DeliveryBusiness business = new DeliveryBusiness(app, handler);
		business.addDeliveryAddress(sid, "张三", "文三路 1 号", "310000", "13800000000", "330106", null);
		// take fails if the next message carries a different what code, so the calls must finish
		// in the order they were made.
		Result added = take(DeliveryBusiness.ADD_FINISH);
		assertNull(added.getErrCode());
		String id = (String) added.getData();
		business.setDefaultAddress(id, sid, null);
		assertNull(take(DeliveryBusiness.EDIT_FINISH).getErrCode());

		business.startGetDeliveryList(sid, null, null);
		@SuppressWarnings("unchecked")
		List<DeliveryInfo> list = (List<DeliveryInfo>) take(DeliveryBusiness.GET_ADDRESSLIST_FINISHED).getData();
		assertEquals(1, list.size());
		assertEquals(id, list.get(0).deliverId);
		// The gateway turns division code 330106 into province, city and area names; the status
		// reads 1 after setDefaultAddress.
		assertEquals("浙江省 杭州市 西湖区 文三路 1 号 1",
				list.get(0).province + " " + list.get(0).city + " " + list.get(0).area + " " + list.get(0).addressDetail + " " + list.get(0).status);

		business.deleteDeliveryByID(sid, id, null);
		assertNull(take(DeliveryBusiness.DEL_FINISH).getErrCode());
		business.startGetDeliveryList(sid, null, null);
		assertTrue(((List<?>) take(DeliveryBusiness.GET_ADDRESSLIST_FINISHED).getData()).isEmpty());

		// An unknown session still ends with GET_ADDRESSLIST_FINISHED, but the Result carries
		// ERR_SID_INVALID as its error code.
		business.startGetDeliveryList("closed-session", null, null);
		assertEquals("ERR_SID_INVALID", take(DeliveryBusiness.GET_ADDRESSLIST_FINISHED).getErrCode());
	}

	@Test
	public void goodsSearchReadsEscapedCharactersOfATitle() throws Exception {
		String reply = "{\"totalResults\":\"1\",\"itemsArray\":[{\"title\":\"12\\\" \\u5c4f\"}]}";
		PageDataObject page = (PageDataObject) new GoodsSearchConnectorHelper().syncPaser(reply.getBytes("UTF-8"));
		assertEquals("12\" 屏", ((GoodsSearchDataObject) page.data[0]).title);
	}

	@Test
	public void divisionsGoFromProvincesToChildren() throws Exception {
		DivisionBusiness business = new DivisionBusiness(app, handler);
		business.getProvinceList(sid, null);
		List<?> provinces = (List<?>) take(DivisionBusiness.PROVINCE_DATA_RECEIVED).getData();
		// Index 1 of the province list is expected to be 浙江省.
		assertEquals("浙江省", ((DivisionInfo) provinces.get(1)).divisionName);

		business.getChildDivisionData(sid, ((DivisionInfo) provinces.get(1)).divisionCode, null, 1);
		Message msg = await(DivisionBusiness.CHILD_DATA_RECEIVED);
		// arg1 carries back the last argument, 1, that was passed to getChildDivisionData.
		assertEquals(1, msg.arg1);
		List<?> cities = (List<?>) ((Result) msg.obj).getData();
		assertEquals("杭州市 宁波市", ((DivisionInfo) cities.get(0)).divisionName + " " + ((DivisionInfo) cities.get(1)).divisionName);
	}

	@Test
	public void detailLoadTellsOnlyTheLatestSerialRequestAndErrors() throws Exception {
		admin("item?itemNumId=20354012212&title=" + java.net.URLEncoder.encode("保温杯", "UTF-8"));
		final List<Object[]> results = new ArrayList<Object[]>();
		DetailBusiness detail = new DetailBusiness(app);
		detail.setRemoteBusinessRequestListener(new Recorder(results));

		// The first request has no sid; a later startDataR replaces it, and only the latest one
		// may reach the listener.
		detail.startDataR("20354012212", "older", null);
		detail.setParameter("20354012212", sid);
		detail.startDataR("latest");
		runUntil(() -> results.size() == 1);
		// The extra 300 ms and idle give any late callback for "older" time to arrive, so the
		// single-result check below is meaningful.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertEquals("latest", results.get(0)[0]);
		JSONObject data = (JSONObject) ((DetailResponse) results.get(0)[1]).getData();
		assertEquals("保温杯", data.getJSONObject("item").getString("title"));

		// A failed request reaches onError, where the ApiResult holds the gateway's error code.
		detail.startDataR("no-such-item", sid, "missing");
		runUntil(() -> results.size() == 2);
		assertEquals("ERR_ITEM_NOT_FOUND", ((ApiResult) results.get(1)[1]).errCode);
	}

	@Test
	public void myTaoBaoGetsTheSessionsUser() throws Exception {
		final List<Object[]> results = new ArrayList<Object[]>();
		// No handler is passed; the result arrives through the listener alone.
		MyTaoBaoBusiness business = new MyTaoBaoBusiness(app, null);
		business.setRemoteBusinessRequestListener(new Recorder(results));
		business.setSid(sid);
		business.getMyTaoInfoR("mine");
		runUntil(() -> results.size() == 1);
		assertEquals("buyer", ((UserInfoData) ((GetUserInfoResponse) results.get(0)[1]).getData()).getNick());
	}

	/** Records {context, data} on success and {context, apiResult} on error. */
	private static class Recorder implements IRemoteBusinessRequestListener {
		private final List<Object[]> results;

		Recorder(List<Object[]> results) {
			this.results = results;
		}

		/**
		 * The array records the caller's context first, so tests can tell which request answered.
		 */
		public void onSuccess(BaseRemoteBusiness business, Object context, int requestType, Object data) {
			results.add(new Object[] { context, data });
		}

		public void onError(BaseRemoteBusiness business, Object context, int requestType, ApiID apiId, ApiResult apiResult) {
			results.add(new Object[] { context, apiResult });
		}
	}

	private Result take(int what) throws InterruptedException {
		return (Result) await(what).obj;
	}

	/**
	 * Messages are taken in arrival order, and an unexpected what code fails the test right away.
	 */
	private Message await(final int what) throws InterruptedException {
		runUntil(() -> !messages.isEmpty());
		Message msg = messages.remove(0);
		assertEquals(what, msg.what);
		return msg;
	}

	/**
	 * Opens the admin call as a plain URL and parses the UTF-8 body as a JSON object; the stream
	 * is closed by try-with-resources.
	 */
	private static JSONObject admin(String call) throws Exception {
		try (InputStream in = new URL(API.substring(0, API.indexOf("/rest/")) + "/admin/" + call).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		// Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper on each round;
		// the final assert fails on timeout.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
