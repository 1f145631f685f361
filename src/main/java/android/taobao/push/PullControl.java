/*
 * Schedules repeated message pulls for one app key. An AlarmManager broadcast triggers each pull,
 * and this receiver listens for it. start cancels any pending alarm and fires one 100 ms later.
 * Each broadcast sends an asynchronous request, and its callback schedules the next pull mInterval
 * seconds later. mLastAlarmSet also serves as the running flag: stop sets it to -1, which makes
 * both startAlarmMaybe variants do nothing. The interval comes from setPullInterval or, until that
 * is called, from the server's polling_interval.
 */
package android.taobao.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.common.TaoSDK;
import android.taobao.push.DO.Message;
import android.taobao.push.util.PushUtils;
import android.taobao.push.util.RetCode;
import android.taobao.util.StringHelper;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.TBS;

import java.util.List;

import mtop.push.msg.neww.Response;

public class PullControl extends BroadcastReceiver {

	private final static String TAG = "Push_PullControl";
	private final static String ACTION_START_PULL_MSG_PREFIX = "action_start_pull_msg:";
	private final String ACTION_START_PULL_MSG;
	private MsgCenter mMsgCenter;
	/**
	 * Pull interval in seconds, -1 until known; rescheduling with -1 gives -1000 ms, which
	 * startAlarm clamps to 100 ms.
	 */
	private int mInterval = -1;
	private AlarmManager mAM = null;
	private PendingIntent mPI = null;
	/**
	 * Wall-clock time the last alarm was set; -1 means pulling is stopped.
	 */
	private long mLastAlarmSet = -1;
	/**
	 * Once true, polling_interval values from the server no longer overwrite mInterval; destroy
	 * sets it too.
	 */
	private boolean mSetInterval = false;

	public PullControl(MsgCenter msgCenter) {
		mMsgCenter = msgCenter;
		// The app key suffix makes each MsgCenter instance receive only its own alarm broadcasts.
		ACTION_START_PULL_MSG = ACTION_START_PULL_MSG_PREFIX
				+ mMsgCenter.mAppKey;
		IntentFilter pull_filter = new IntentFilter(ACTION_START_PULL_MSG);
		mMsgCenter.mContext.registerReceiver(this, pull_filter);
		mAM = (AlarmManager) mMsgCenter.mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(ACTION_START_PULL_MSG);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this action, so
		// cancel(mPI) removes whichever alarm is pending.
		mPI = PendingIntent.getBroadcast(mMsgCenter.mContext, 0, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public synchronized void start() {
		TaoLog.Logd(TAG, "start");
		if (mAM != null && mPI != null) {
			mAM.cancel(mPI);
		}
		startAlarm(100);
	}

	private void startAlarm(long after) {
		TaoLog.Logd(TAG, "setAlarm: interval---" + after);
		// A non-positive delay, such as an interval that has already elapsed, becomes 100 ms so
		// the alarm still fires.
		if(after <= 0){
			after = 100;
		}
		mLastAlarmSet = System.currentTimeMillis();
		mAM.set(AlarmManager.RTC_WAKEUP, mLastAlarmSet + after, mPI);
	}

	private void startAlarmMaybe(long after) {
		// Reschedules only while running, so a response arriving after stop does not restart
		// pulling.
		if (mLastAlarmSet != -1) {
			startAlarm(after);
		}
	}

	void stop() {
		TaoLog.Logd(TAG, "stop");
		if (mAM != null && mPI != null) {
			TaoLog.Logd(TAG, "am.cancel(pi)");
			mAM.cancel(mPI);
		}
		mLastAlarmSet = -1;
	}

	void destroy() {
		TaoLog.Logd(TAG, "onDestroy");
		stop();
		mAM = null;
		mPI = null;
		if (mMsgCenter != null && mMsgCenter.mContext != null) {
			mMsgCenter.mContext.unregisterReceiver(this);
		}
		mMsgCenter = null;
		mSetInterval = true;
	}

	void setPullInterval(int pullInterval) {
		// Only a changed value reschedules; repeating the same value just locks out server
		// intervals.
		if (mInterval != pullInterval) {
			mInterval = pullInterval;
			startAlarmMaybe();
		}
		mSetInterval = true;
	}

	private void startAlarmMaybe() {
		if (mLastAlarmSet != -1) {
			long belapse = System.currentTimeMillis() - mLastAlarmSet;
			// Keeps the original cycle, e.g. interval 300 s, alarm set 120 s ago: 300000 - 120000
			// = 180000 ms until the next pull.
			long next = mInterval * 1000 - belapse;
			// cancel to get a new alarm
			if (mAM != null && mPI != null) {
				mAM.cancel(mPI);
			}
			// start alarm now for our new intervals
			startAlarm(next);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_START_PULL_MSG.equals(action)) {
			TaoLog.Logd(TAG, "onReceive " + ACTION_START_PULL_MSG);
			getMessageList();
		}
	}

	private void getMessageList() {
		TaoLog.Logd(TAG, "getMessageList");
		// The token is the signgbk of the SDK app key, device id and push key concatenated.
		String deviceId = mMsgCenter.mIDeviceID.getDeviceId();
		String token = StringHelper.signgbk(TaoSDK.SDKGlobal.sAppkey + deviceId
				+ PushUtils.getPushKey(mMsgCenter.mContext));

		// On these parameter errors no request is sent and no alarm is rescheduled, so pulling
		// pauses until start is called again.
		if (TextUtils.isEmpty(deviceId)) {
			TaoLog.Loge(TAG, "getMessageList deviceId is null");
			mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
		} else if (TextUtils.isEmpty(token)) {
			mMsgCenter.onMessages("ER_PUSHKEY_INVALID", null);
		} else {
			final mtop.push.msg.neww.Request request = new mtop.push.msg.neww.Request();
			request.setDevice_id(deviceId);
			request.setNum(30);
			request.setPolling_mode("short");
			request.setPush_token(token);
			if (!TextUtils.isEmpty(mMsgCenter.mMessageTypes)) {
				request.setType(mMsgCenter.mMessageTypes);
			}

			// 请求一个mtop接口
			ApiProxy apiProxy = new ApiProxy(null);
			apiProxy.asyncApiCall(mMsgCenter.mPullUrl, request,
					mtop.push.msg.neww.Response.class,
					new MultiTaskAsyncDataListener() {
						@Override
						public void onProgress(Object apicontext, String desc,
								int done, int total) {
						}

						@Override
						public void onDataArrive(Object context, ApiResult res) {
							// destroy may have run while the request was in flight; then nothing
							// is delivered or rescheduled.
							if (mMsgCenter == null) {
								return;
							}
							if (res != null) {
								if (res.isSuccess()) {
									if (res.isApiSuccess()) {
										TaoLog.Logd(TAG,
												"getMessagesId success");
										Response response = (Response) res.data;
										mtop.push.msg.neww.Data data = (mtop.push.msg.neww.Data) response
												.getData();
										if (data != null) {
											if (data.getPolling_interval() != -1) {//获取服务端最新的interval值
												if(!mSetInterval)
													mInterval = data.getPolling_interval()*60;
												TaoLog.Logd(TAG,"server interval--"+mInterval);
											}
											List<Message> msg_list = data.getMessage_list();
											if (msg_list != null && msg_list.size()>0) {
												// Task ids are joined with trailing semicolons, e.g.
												// "a;b;", for the statistics event.
												String msgId = "";
												for (Message m : msg_list) {
													msgId += m.getTask() + ";";
												}
												TBS.Ext.commitEvent(TAG, 28000,
														"mtop.push.msg.new",
														msgId);
												// In head-only mode the message headers go straight
												// to MsgCenter; otherwise mPushBusiness fetches
												// their content first.
												if (mMsgCenter.mMsgHeadOnly) {
													Message[] msgList = new Message[msg_list
															.size()];
													msg_list.toArray(msgList);
													mMsgCenter.onMessages(
															"SUCCESS",
															msgList);
												} else {
													mMsgCenter.mPushBusiness
															.getMessageContent(msg_list);
												}
											}
										}
									} else {
										TaoLog.Logd(TAG,
												"getMessagesId fail:"
														+ res.errCode);
										// Device-id or token errors clear the stored push info
										// before the error code is reported.
										if (RetCode.isDeviceIDError(res.errCode)
												|| RetCode
														.isTokenError(res.errCode)) {
											PushUtils.clearPushInfo(mMsgCenter.mContext);
										}
										mMsgCenter.onMessages(res.errCode, null);
									}
								} else {
									TaoLog.Logd(TAG,
											"getMessagesId network fail:"
													+ res.errCode);
									mMsgCenter.onMessages(
											"ERROR_NETWORK", null);
								}
							}
							// Reached on every outcome, including a null result, so the next pull
							// is set mInterval seconds from now, e.g. 300 gives 300000 ms.
							startAlarmMaybe(mInterval * 1000);
						}

					});
		}
	}
}
