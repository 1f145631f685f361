/*
 * Runs the push-mode receiver: start spawns a low-priority daemon thread that builds a signed
 * long-polling request from MsgCenter's device id, persist URL and message types and opens a
 * PersistentConnection with this object as observer. Responses arrive in onGetPersistentMsgDone,
 * which parses the JSON, reports the message list as an event and passes the messages to MsgCenter
 * either as heads or through a content fetch. Failures reach MsgCenter.onMessages as a result code
 * with null messages.
 */
package android.taobao.push;

import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.persistconnection.PersistentConnection;
import android.taobao.persistconnection.PersistentConnectionObserver;
import android.taobao.push.DO.Message;
import android.taobao.push.util.PushUtils;
import android.taobao.push.util.RetCode;
import android.taobao.util.StringHelper;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.statistic.TBS;

import java.util.List;

import mtop.push.msg.get.Request;
import mtop.push.msg.neww.Data;
import mtop.push.msg.neww.Response;

public class PersistentControl implements PersistentConnectionObserver {

	private final static String TAG = "Push_PersistentControl";

	private MsgCenter mMsgCenter;

	private PersistentThread mThread;

	PersistentControl(MsgCenter mc) {
		mMsgCenter = mc;
	}

	public void start() {
		TaoLog.Logd(TAG, "start:");

		startThread();
	}

	/**
	 * A new thread is made only when none exists or its connection is no longer up, so repeated
	 * start calls while connected do nothing.
	 */
	private synchronized void startThread() {
		if (mThread == null || mThread.isClosed()) {
			mThread = new PersistentThread();
			mThread.setDaemon(true);
			mThread.setPriority(Thread.MIN_PRIORITY);
			mThread.setName(this.getClass().toString());
			mThread.start();
		}
	}

	public void stop() {
		TaoLog.Logd(TAG, "stop");

		if (mThread != null) {
			// Disconnects the thread's connection; the thread object is kept and replaced on the
			// next start.
			mThread.close();
		}
	}

	public void destroy() {
		TaoLog.Logd(TAG, "destroy");

		stop();
	}


	class PersistentThread extends Thread {

		private PersistentConnection mPersistent;

		public PersistentThread() {
			mPersistent = new PersistentConnection();
		}

		public void close() {
			mPersistent.disconnPersistence();
		}

		public boolean isClosed() {
			return !(mPersistent.isConnect());
		}

		public void run() {
			TaoLog.Logd(TAG, "persistent thread begin");

			String deviceId = mMsgCenter.mIDeviceID.getDeviceId();
			synchronized (this) {
				if (!TextUtils.isEmpty(deviceId)) { // check device id

					MTOPConnectorHelper helper = new MTOPConnectorHelper(Request.class, mMsgCenter.mPersistUrl);
					// The token is a signature over the SDK app key, the device id and the stored
					// push key.
					String token = StringHelper.signgbk(//
							TaoSDK.SDKGlobal.sAppkey + deviceId + PushUtils.getPushKey(mMsgCenter.mContext));
					mtop.push.msg.neww.Request request = new mtop.push.msg.neww.Request();
					request.setDevice_id(deviceId);
					request.setNum(30);
					request.setPolling_mode("long");
					request.setPush_token(token);
					if (!TextUtils.isEmpty(mMsgCenter.mMessageTypes)) {
					    request.setType(mMsgCenter.mMessageTypes);
					}
					helper.setSign(true);
					helper.setInputObj(request);
					mPersistent.registerPersistConnObserver(PersistentControl.this);
					mPersistent.startPersistentConn(helper.getApiUrl(), mMsgCenter.mContext);
				} else {
					TaoLog.Loge(TAG, "device id is invalid!");
					// An empty device id is reported to message observers as ER_PARAM_DEVICE_ID
					// instead of connecting.
					mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
				}
				// Reached in both branches, so the observer is removed once startPersistentConn
				// returns.
				mPersistent.unregisterPersistConnObserver(PersistentControl.this);
			}

			TaoLog.Logd(TAG, "persistent thread end");
		}
	}

	@Override
	public void onGetPersistentMsgDone(int apiCode, String apiMsg, byte[] retData) {
		// 1 表示请求成功
		if (apiCode != 1 || retData == null) {
			mMsgCenter.onMessages("ERROR_NETWORK", null);
			return;
		}

		String result = "";

		Response response = (Response) JSON.parseObject(retData,Response.class);

		// The result code is the part of ret[0] before the first "::", so "SUCCESS::ok" gives
		// "SUCCESS"; a missing ret leaves result empty, which takes the failure branch.
		if (response != null && response.getRet() != null && response.getRet().length > 0) {
			String r = response.getRet()[0];
			String[] results = r.split("::");
			if (results != null && results.length > 0) {
				result = results[0];
			} else {
				result = r;
			}
		}

		if (TextUtils.equals(result, "SUCCESS")) {
			Data data = (Data) response.getData();
			List<Message> messages = data.getMessage_list();
			if (messages != null && messages.size() > 0) {
				String list = null;
				for (Message msg : messages) {
					list = (msg.getTask() + ";");
				}

				// 上传收到的消息列表
				TBS.Ext.commitEvent(TAG, MsgCenter.PUSH_GET_MSG_LIST_EVENT, "mtop.push.msg.new", list);

				// Head-only mode passes the messages on directly; otherwise the business object is
				// asked to fetch their content instead.
				if (mMsgCenter.mMsgHeadOnly) {
					Message[] messageObjs = new Message[messages.size()];
					messages.toArray(messageObjs);
					mMsgCenter.onMessages("SUCCESS", messageObjs);
				} else { // 获取消息内容
					mMsgCenter.mPushBusiness.getMessageContent(messages);
				}
			}
		} else {
			TaoLog.Logd(TAG, "persistent  fail:" + result);

			// if the mark is device id ERROR or token error, clear the cached info and register again!
			// remove push device info to force push sdk to register again
			if (RetCode.isDeviceIDError(result) || RetCode.isTokenError(result)) {
				PushUtils.clearPushInfo(mMsgCenter.mContext);
			}
			mMsgCenter.onMessages(result, null);
		}
	}
}
