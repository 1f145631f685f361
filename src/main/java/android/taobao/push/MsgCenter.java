/*
 * Singleton hub for a push SDK: init stores the URLs, callbacks and app key, creates the business,
 * persistent and pull controls, and registers itself as a broadcast receiver for daily start/end
 * alarms and system time changes. startReceiveMsg starts either the persistent (push) control or
 * the pull control according to mMode, but only while the time of day lies inside the window given
 * to setInterval; the alarms then start and stop reception each day. Results come back through the
 * MessageObserver and MsgCenterObserver methods it implements and are fanned out to the registered
 * observers. Most public calls throw unless init has run, and destroy undoes init so it can run
 * again.
 */
package android.taobao.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.common.i.ILogin;
import android.taobao.push.DO.Message;
import android.taobao.push.DO.Subscibe;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.TBS;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 消息中心，支持拉取消息，长连接推送消息等.<br>
 * 拉取消息和长连推送消息，都有开始时间和结束时间.<br>
 * 开始时间和结束时间设置到MsgCenter 中
 * 
 * @see MsgCenter#setInterval(int, int)
 */
public class MsgCenter extends BroadcastReceiver implements MessageObserver, MsgCenterObserver {

	public static final String TAG = "push_center";

	public static final int PERSISTENT_DATA = 28006;

	public static final int PUSH_MODE = 0;

	public static final int PULL_MODE = 1;

	/**
	 * Chooses which control startReceiveMsg starts; changing it through setMode restarts reception
	 * only if it is running.
	 */
	private int mMode = PUSH_MODE;

	/**
	 * Set by the first init and cleared by destroy; the public calls that need the controls throw
	 * while it is false.
	 */
	private boolean mInited = false;

	String mPersistUrl;

	String mPullUrl;

	String mAppKey;

	/**
	 * Optional type filter; when non-empty, PersistentControl puts it into the long-poll request.
	 */
	String mMessageTypes;

	public static final int PULL_GET_MSG_LIST_EVENT = 28000;

	public static final int PULL_GET_MSG_CONTENT_EVENT = 28001;

	public static final int PUSH_GET_MSG_LIST_EVENT = 280002;

	public static final int PUSH_GET_MSG_CONTENT_EVENT = 28003;

	public static final int GET_MSG_NOTIFICATION_EVENT = 28004;

	public static final int GSM_SUPPORT_EVENT = 28005;

	Application mContext;

	private PersistentControl mPersistControl;

	private PullControl mPullControl;

	PushBusiness mPushBusiness;

	/**
	 * Observers of register, bind, subscribe and message-content results; created on first
	 * registration.
	 */
	private Vector<MsgCenterObserver> mObsList;

	/**
	 * Observers of message lists delivered through onMessages, kept apart from mObsList.
	 */
	private Vector<MessageObserver> mMsgList;

	ILogin mILogin;

	IDeviceID mIDeviceID;

	private static MsgCenter sInstance = null;

	private static final String GSF_PACKAGE = "com.google.android.gsf";

	/**
	 * Seconds in one day; the upper bound for both setInterval values.
	 */
	private static final int MAX_TIME = 24 * 60 * 60;

	/**
	 * Window start and end in seconds since midnight; -1 means no window is set, which makes
	 * inInterval false for every time of day.
	 */
	private int mStart = -1;

	private int mEnd = -1;

	private AlarmManager mAM;

	/**
	 * Broadcast sent by the start alarm; its action string ends with mAppKey, and onReceive
	 * matches that exact string.
	 */
	private PendingIntent mPIStart;

	private PendingIntent mPIEnd;

	private static final String ACTION_PUSH_START = "action_push_start:";

	private static final String ACTION_PUSH_END = "action_push_end:";

	String mVersionName; // 当前进程的版本号（多个进程可能存在不同的版本号）

	boolean mEnable = true; // 是否开启推送

	boolean mMsgHeadOnly = false;

	/**
	 * True from a successful startReceiveMsg until the next stopReceiveMsg; blocks a second start.
	 */
	private boolean mIsStarting; //是否已经开始拉取、推送

	/**
	 * 推送的设备Id，由外部进行提供
	 */
	public static interface IDeviceID {
		/**
		 * 外部提供设备id
		 * 
		 * @return 设备id
		 */
		String getDeviceId();
	}

	private MsgCenter() {

	}

	/**
	 * Creates the single instance on the first call; later calls return the same object.
	 */
	public static MsgCenter getInstance() {
		if (sInstance == null) {
			sInstance = new MsgCenter();
		}
		return sInstance;
	}

	public boolean init(Application context, String persistUrl, String pullUrl, ILogin iLogin,
			IDeviceID iDeviceID, String versionName, String appKey) {

		// Returns false without changing anything when already initialised, else true; a failed
		// GSF check is only reported as an event and never makes init fail.
		boolean ret = true;

		// 同一个应用的不同进程可能多次调用该函数，但只需要被初始化一次，以保证后设置的值不会被覆盖
		if (mInited) {
			return false;
		}
		mInited = true;

		mContext = context;
		mILogin = iLogin;
		mIDeviceID = iDeviceID;
		mPersistUrl = persistUrl;
		mPullUrl = pullUrl;
		mAppKey = appKey;
		mVersionName = versionName;
		// The business object and both controls hold this instance and read its package-visible
		// fields (context, URLs, device id) when they run.
		mPushBusiness = new PushBusiness(this);

		mPersistControl = new PersistentControl(this);
		mPullControl = new PullControl(this);

		// Must come after the assignments above: the alarm actions are built from mAppKey and
		// registration needs mContext.
		initAlarm();

		boolean result = true;
		try {
			checkDevice(context);
		} catch (UnsupportedOperationException e) {
			result = false;
		}
		TBS.Ext.commitEvent(TAG, GSM_SUPPORT_EVENT, result);

		return ret;
	}

	/**
	 * 注销,释放资源.<br>
	 */
	public void destroy() {
		// Stops reception while the controls still exist, before they are destroyed and nulled
		// below.
		stopReceiveMsg();
		if (mPersistControl != null) {
			mPersistControl.destroy();
			mPersistControl = null;
		}
		if (mPushBusiness != null) {
			mPushBusiness = null;
		}

		if (mPullControl != null) {
			mPullControl.destroy();
			mPullControl = null;
		}

		if (mContext != null) {
			// Undoes the three receiver registrations made by initAlarm.
			mContext.unregisterReceiver(this);
		}

		if (mAM != null) {
			if (mPIStart != null) {
				mAM.cancel(mPIStart);
			}

			if (mPIEnd != null) {
				mAM.cancel(mPIEnd);
			}
		}

		if (mObsList != null) {
			mObsList.clear();
		}

		if (mMsgList != null) {
			mMsgList.clear();
		}

		mContext = null;
		mILogin = null;
		mIDeviceID = null;
		mPersistUrl = null;
		mPushBusiness = null;
		// The alarms are cancelled above, so the next setInterval schedules them again.
		mStart = -1;
		mEnd = -1;
		// Allows a later init to run again.
		mInited = false;
	}

	/**
	 * 更新状态的观察者注册,无需重复注册
	 * 
	 * @param obs
	 */
	public void registerMsgCenterObserver(MsgCenterObserver obs) {
		if (obs == null) {
			return;
		}
		if (mObsList == null)
			mObsList = new Vector<MsgCenterObserver>();
		// Duplicate registrations are ignored, so each observer is called once per event.
		if (!mObsList.contains(obs)) {
			mObsList.addElement(obs);
		}
	}

	/**
	 * 当activty 处于非运行态时需要移除监听器,避免内存泄漏
	 * 
	 * @param obs
	 */
	public void removeMsgCenterObserver(MsgCenterObserver obs) {
		if (mObsList == null) {
			return;
		}
		mObsList.removeElement(obs);
	}

	/**
	 * 值观察者,接受反馈数据
	 */
	private void notifyDeviceRegister(String ret) {
		TaoLog.Logd(TAG, "notifyDeviceRegisterSuccess");
		if (mObsList == null || mObsList.size() <= 0) {
			return;
		}
		Object[] arrLocal;

		// The list is copied under the lock so an observer may register or remove itself from
		// inside a callback without disturbing this loop; each call is wrapped so one throwing
		// observer does not stop the rest.
		synchronized (this) {
			arrLocal = new Object[mObsList.size()];
			mObsList.copyInto(arrLocal);
		}

		for (int i = 0, count = arrLocal.length; i < count; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) arrLocal[i];
				o.onRegister(ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注册设备
	 */
	public void registerDevice() {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}

		if (mPushBusiness != null) {
			mPushBusiness.register();
		}
	}

	/**
	 * 绑定设备<br>
	 * 在用户登录后调用
	 */
	public void bind() {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}

		mPushBusiness.bind();
	}

	/**
	 * 解绑设备,去掉与用户帐号的关联.<br>
	 * 在用户注销的时候调用(一般与APP的注销逻辑一致)<br>
	 */
	public void unbind() {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}

		mPushBusiness.unbind();
	}

	/**
	 * 设置拉取模式（拉取、推送）
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		int old = mMode;

		mMode = mode;

		// Only a running receiver whose mode actually changed is restarted; otherwise the new mode
		// takes effect at the next start.
		if (mIsStarting && mode != old) { // 模式改变，需要进行重启
			stopReceiveMsg();
			startReceiveMsg();
		}
	}

	/**
	 * 获取拉取模式
	 * 
	 * @return mode
	 */
	public int getMode() {
		return mMode;
	}
	
	public void setMessageTypes(String messageTypes) {
	    mMessageTypes = messageTypes;
	}

	public void startReceiveMsg() {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}

		if (!mEnable || mIsStarting) {
			return;
		}

		TaoLog.Logi(TAG, "start to recieve msg");

		// Before setInterval the window is -1..-1, so this always returns here; with
		// setInterval(28800, 79200) a call at 07:59 returns here and the 08:00 alarm starts
		// reception later.
		if (!inInterval()) {
			TaoLog.Logd(TAG, "startReceiveMsg out of Interval");
			return;
		}

		if (mMode == PUSH_MODE) {
			mPersistControl.start();
		} else if (PULL_MODE == mMode) {
			mPullControl.start();
		}
		// Set only after a control was started, so an early return above leaves a later call free
		// to try again.
		mIsStarting = true;
	}

	public void stopReceiveMsg() {
		TaoLog.Logi(TAG, "stop recieve msg");
		// Stops both controls whatever mMode is, so after a mode switch neither is left running.
		if (mPersistControl != null) {
			mPersistControl.stop();
		}
		if (mPullControl != null) {
			mPullControl.stop();
		}
		mIsStarting = false;
	}

	/**
	 * 设置拉取时间间隔
	 * 拉模式下有效
	 */
	public void setPullInterval(int interval) {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}
		
		if (mPullControl == null) {
			TaoLog.Logw(TAG, "pull control is null!");
		} else {
			mPullControl.setPullInterval(interval);
		}
	}

	/**
	 * 设备注册异步回调
	 */
	public int onRegister(String ret) {
		notifyDeviceRegister(ret);
		return 0;
	}

	/**
	 * 订阅查询
	 * 
	 * @param type
	 */
	public void fetchSubscribe(SUBSCRIBE_TYPE type) {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}

		if (mPushBusiness != null) {
			mPushBusiness.fetchSubscribe(type);
		}
	}

	/**
	 * 更新订阅状态
	 * 
	 * @param status
	 * @param subscibes
	 */
	public void updateSubscribe(SUBSCRIBE_STATUS status, List<Subscibe> subscibes) {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}
		
		if (mPushBusiness != null) {
			mPushBusiness.updateSubscribe(status, subscibes);
		}
	}

	/**
	 * 设置消息的观察者
	 * 
	 * @param obs
	 */
	public void registerMessageObserver(MessageObserver obs) {
		if (obs == null) {
			return;
		}

		if (mMsgList == null) {
			mMsgList = new Vector<MessageObserver>();
		}
		if (!mMsgList.contains(obs)) {
			mMsgList.addElement(obs);
		}
	}

	/**
	 * 当activty 处于非运行态时需要移除监听器,避免内存泄漏
	 * 
	 * @param obs
	 */
	public void removeMessageObserver(MessageObserver obs) {
		if (mMsgList != null) {
			mMsgList.removeElement(obs);
		}
	}

	public int onSubscribe(String ret, SUBSCRIBE_STATUS status, List<Subscibe> subscribes) {
		notifySubscribe(ret, status, subscribes);
		return 0;
	}

	/**
	 * 推送消息到达
	 */
	public int onMessages(String ret, Message[] msg) {
		notifyMessages(ret, msg);
		return 0;
	}

	/**
	 * 消息内容返回
	 * 
	 * @param ret
	 * @param msg
	 * @return
	 */
	public int onMessagesContent(String ret, Message[] msg) {
		notifyMessagesContent(ret, msg);
		return 0;
	}

	public int onUpdateSubscribe(String ret, SUBSCRIBE_STATUS status, List<Subscibe> subscribes) {
		notifyUpdateSubscribe(ret, status, subscribes);
		return 0;
	}

	private void notifySubscribe(String ret, SUBSCRIBE_STATUS status, List<Subscibe> subscribes) {
		TaoLog.Logd(TAG, "notifySubsribeMessage");
		if (mObsList == null || mObsList.size() <= 0) {
			return;
		}
		Object[] arrLocal;

		synchronized (this) {
			arrLocal = new Object[mObsList.size()];
			mObsList.copyInto(arrLocal);
		}

		for (int i = 0, count = arrLocal.length; i < count; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) arrLocal[i];
				o.onSubscribe(ret, status, subscribes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyMessages(String ret, Message[] msg) {
		TaoLog.Logd(TAG, "notifyPushMessage");
		if (mMsgList == null || mMsgList.size() <= 0) {
			return;
		}
		MessageObserver[] arrLocal;

		synchronized (this) {
			arrLocal = new MessageObserver[mMsgList.size()];
			mMsgList.copyInto(arrLocal);
		}

		// Message lists go to mMsgList observers, while notifyMessagesContent below sends content
		// to mObsList observers.
		for (MessageObserver o : arrLocal) {
			try {
				o.onMessages(ret, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyMessagesContent(String ret, Message[] msg) {
		TaoLog.Logd(TAG, "notifyPushMessage");
		if (mObsList == null || mObsList.size() <= 0) {
			return;
		}
		MsgCenterObserver[] arrLocal;

		synchronized (this) {
			arrLocal = new MsgCenterObserver[mObsList.size()];
			mObsList.copyInto(arrLocal);
		}

		for (MsgCenterObserver o : arrLocal) {
			try {
				o.onMessagesContent(ret, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyUpdateSubscribe(String ret, SUBSCRIBE_STATUS status, List<Subscibe> subscribes) {
		TaoLog.Logd(TAG, "notifySubsribeMessage");
		if (mObsList == null || mObsList.size() <= 0) {
			return;
		}
		Object[] arrLocal;

		synchronized (this) {
			arrLocal = new Object[mObsList.size()];
			mObsList.copyInto(arrLocal);
		}

		for (int i = 0, count = arrLocal.length; i < count; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) arrLocal[i];
				o.onUpdateSubscribe(ret, status, subscribes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置闹钟
	 * 
	 * @param begin
	 * @param end
	 */
	public void setInterval(int begin, int end) {
		// Values are seconds since midnight with begin strictly before end, so a window cannot
		// cross midnight; 08:00 to 22:00 is setInterval(28800, 79200).
		if (begin >= end || begin < 0 || end < 0 || begin > MAX_TIME || end > MAX_TIME) {
			throw new IllegalArgumentException("Interval start >= end");
		}

		// Alarms are rescheduled only when the window changes; destroy resets both to -1 so the
		// same window is scheduled again after a new init.
		if (begin != mStart || end != mEnd) { // 规则发生变化时才设置
			mStart = begin;
			mEnd = end;
			startAlarm();
		}
	}

	/**
	 * Schedules two daily repeating alarms: the boundary that comes next fires first and the other
	 * follows after the gap between them. For window 28800..79200, begin2end is 50,400,000 ms (14
	 * h) and end2begin is 36,000,000 ms (10 h).
	 */
	private void startAlarm() {
		long begin2end = (mEnd - mStart) * 1000;
		long end2begin = (MAX_TIME - mEnd + mStart) * 1000;

		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		int current = hours * 60 * 60 + mins * 60 + sec;

		int time = 0;
		long dur = 0;
		// Inside the window the next event is the end: at 12:00 (current 43200) the end alarm is
		// set for 22:00 today and the start alarm 10 h later, at 08:00 next day. Outside it, start
		// is set first and end follows 14 h after.
		if (current > mStart && current < mEnd) {
			time = mEnd;
			dur = end2begin;
		} else {
			time = mStart;
			dur = begin2end;
		}

		// Splits seconds since midnight back into hours, minutes and seconds; 79200 gives
		// 22:00:00. Only those fields change, so the date stays today.
		hours = time / 3600;
		mins = (time - hours * 3600) / 60;
		sec = (time - hours * 3600 - mins * 60);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, mins);
		calendar.set(Calendar.SECOND, sec);

		if (time == mEnd) {
			mAM.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					mPIEnd);
			mAM.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + dur,
					AlarmManager.INTERVAL_DAY, mPIStart);
		} else if (time == mStart) {
			mAM.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					mPIStart);
			mAM.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + dur,
					AlarmManager.INTERVAL_DAY, mPIEnd);
		}
	}

	private void initAlarm() {
		// Registers this receiver for both alarm actions and for system clock changes; destroy
		// unregisters it.
		IntentFilter intentStart = new IntentFilter(ACTION_PUSH_START + mAppKey);
		mContext.registerReceiver(this, intentStart);
		IntentFilter intentEnd = new IntentFilter(ACTION_PUSH_END + mAppKey);
		mContext.registerReceiver(this, intentEnd);

		// register TIME_SET filter to observer system time changed
		intentEnd = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		mContext.registerReceiver(this, intentEnd);

		mAM = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		Intent intent3 = new Intent(ACTION_PUSH_START + mAppKey);
		// Both PendingIntents use request code 0; they stay separate because their intent actions
		// differ.
		mPIStart = PendingIntent.getBroadcast(mContext, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent intent4 = new Intent(ACTION_PUSH_END + mAppKey);
		mPIEnd = PendingIntent.getBroadcast(mContext, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (TextUtils.equals(ACTION_PUSH_START + mAppKey, action)) {
			TaoLog.Logd(TAG, "onReceive " + ACTION_PUSH_START + mAppKey);

			startReceiveMsg();
		} else if (TextUtils.equals(ACTION_PUSH_END + mAppKey, action)) {
			TaoLog.Logd(TAG, "onReceive " + ACTION_PUSH_END + mAppKey);

			stopReceiveMsg();
		} else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
			TaoLog.Logd(TAG, "onReceive " + Intent.ACTION_TIME_CHANGED);

			// A clock change shifts when the scheduled alarms fall, so they are recomputed and
			// reception is brought in line with the new time at once.
			startAlarm();

			if (inInterval()) { // 判断当前是否在区间内
				startReceiveMsg();
			} else {
				stopReceiveMsg();
			}
		}
	}

	/**
	 * Only read by startReceiveMsg; disabling does not stop a receiver that is already running.
	 */
	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	/**
	 * Compares the local time of day in seconds with the window; both ends count as inside, so
	 * 22:00:00 with mEnd 79200 is inside.
	 */
	private boolean inInterval() {
		Date date = new Date(System.currentTimeMillis());

		int hours = date.getHours();
		int mins = date.getMinutes();
		int sec = date.getSeconds();
		int current = hours * 60 * 60 + mins * 60 + sec;

		return (current >= mStart && current <= mEnd);
	}

	/**
	 * Check if the device has required package GSF, if not, report exception to
	 * monitor
	 * 
	 * @param context
	 */
	private static void checkDevice(Context context) {
		// Throws UnsupportedOperationException when the API level is below FROYO or the GSF
		// package is not installed; init catches it and reports the result.
		final int version = Build.VERSION.SDK_INT;
		if (version < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API Level " + Build.VERSION_CODES.FROYO + " (instead of "
					+ version + ")");
		}
		final PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/**
	 * 通道建立成功
	 */
	public int onBind(String ret) {
		notifyBind(ret);
		return 0;
	}

	/**
	 * 通道去除绑定
	 */
	public int onUnbind(String ret) {
		notifyUnbind(ret);
		return 0;
	}

	/**
	 * 通道建立成功反馈数据
	 */
	private void notifyBind(String ret) {
		TaoLog.Logd(TAG, "notifyBound");
		// Only null is checked here; an empty list yields a zero-length copy and no calls.
		if (mObsList == null)
			return;
		Object[] arrLocal;

		synchronized (this) {
			arrLocal = new Object[mObsList.size()];
			mObsList.copyInto(arrLocal);
		}

		for (int i = 0, count = arrLocal.length; i < count; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) arrLocal[i];
				o.onBind(ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通道去掉绑定的值反馈
	 */
	private void notifyUnbind(String ret) {
		TaoLog.Logd(TAG, "notifyUnbound");
		if (mObsList == null)
			return;
		Object[] arrLocal;

		synchronized (this) {
			arrLocal = new Object[mObsList.size()];
			mObsList.copyInto(arrLocal);
		}

		for (int i = 0, count = arrLocal.length; i < count; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) arrLocal[i];
				o.onUnbind(ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Read by PersistentControl: true hands message heads straight to observers, false fetches
	 * their content first.
	 */
	public void setMsgHeadOnly(boolean headOnly) {
		mMsgHeadOnly = headOnly;
	}

	public void getMsgContent(final String[] ids) {
	    if (ids == null || ids.length <= 0) {
	        return;
	    }
	    
	    // Joins ids with commas and drops the trailing one: {"a","b"} builds "a,b," and sends
	    // "a,b".
	    String messageIds = "";
	    for (String id : ids) {
	    	messageIds += (id + ",");
	    }

	    if (!TextUtils.isEmpty(messageIds)) {
	        messageIds = messageIds.substring(0, messageIds.length()-1);
	        mPushBusiness.getMessageContent(messageIds);
	    }
	}

	public static enum SUBSCRIBE_TYPE {
		/**
		 * toString gives the string value; getType maps it back and returns null for any other
		 * string, including null.
		 */
		ALL("all"), SUBSCRIBED("subscribed");

		private String mType;

		private SUBSCRIBE_TYPE(String type) {
			mType = type;
		}

		@Override
		public String toString() {
			return mType;
		}

		public static SUBSCRIBE_TYPE getType(String typeStr) {
			SUBSCRIBE_TYPE ret = null;

			if (TextUtils.equals(typeStr, ALL.toString())) {
				ret = ALL;
			} else if (TextUtils.equals(typeStr, SUBSCRIBED.toString())) {
				ret = SUBSCRIBED;
			}

			return ret;
		}
	}

	public static enum SUBSCRIBE_STATUS {
		/**
		 * Status codes as strings; getStatus returns null for an unknown or null code.
		 */
		CLOSE("1"), OPEN("2"), INTERVAL("3");

		private String mStatus;

		private SUBSCRIBE_STATUS(String status) {
			mStatus = status;
		}

		@Override
		public String toString() {
			return mStatus;
		}

		public static SUBSCRIBE_STATUS getStatus(String statusStr) {
			SUBSCRIBE_STATUS ret = null;

			if (TextUtils.equals(statusStr, OPEN.toString())) {
				ret = OPEN;
			} else if (TextUtils.equals(statusStr, CLOSE.toString())) {
				ret = CLOSE;
			} else if (TextUtils.equals(statusStr, INTERVAL.toString())) {
				ret = INTERVAL;
			}

			return ret;
		}
	}
}
