/*
 * Dispatches result intents for push-client requests to abstract callbacks that a subclass
 * implements, and keeps the device awake while each one is handled. runIntentInService is the
 * entry side: it lazily creates one process-wide partial wake lock, acquires it, points the intent
 * at the named subclass and starts that service. IntentService then delivers the intent to
 * onHandleIntent on its worker thread, which picks a handler by action string; each handler
 * unpacks the return code and any payload extras and calls the matching on* method. The wake lock
 * is released in a finally block, so each delivered intent gives back the acquire taken for it.
 */
package android.taobao.agoo.client;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.PowerManager;
import android.taobao.push.DO.Message;
import android.taobao.push.DO.Subscibe;
import android.taobao.push.MsgCenter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @brief 回调接口，主要完成数据回传，请实现该接口，程序收到消息后的回调逻辑
 */
public abstract class AgooBaseIntentService extends IntentService {
    private static final String TAG = "AgooBaseIntentService";

    /**
     * Tag passed to newWakeLock, which the system uses to label this lock.
     */
    private static final String WAKELOCK_KEY = "AGOO_LIB";

    /**
     * One wake lock shared by every instance and by runIntentInService; it is static because the
     * acquire happens before any service instance exists and the release happens inside one. It is
     * created on first use and never reset to null, and its creation and null check are guarded by
     * LOCK.
     */
    private static PowerManager.WakeLock sWakeLock;

    /**
     * Monitor guarding sWakeLock; it is the class object itself, the same monitor a static
     * synchronized method of this class would use.
     */
    private static final Object LOCK = AgooBaseIntentService.class;
    /**
     * @brief 构造函数
     * @param [in] name：	服务名称
     */
    public AgooBaseIntentService(String name) {
        // IntentService uses this name for its worker thread.
        super(name);
    }

    /**
     * @brief 消息回调入口
     * @param [in] intent：	回调消息
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        // The try covers all dispatch so the wake lock is released even if a subclass callback
        // throws; an action that matches no branch is dropped without a callback but still
        // releases the lock.
        try {
            // Callbacks get the application context rather than the service, which stays valid
            // after this IntentService stops once its queue is empty.
            Context context = getApplicationContext();
            // TextUtils.equals is null-safe, so an intent with no action matches no branch instead
            // of throwing.
            final String action = intent.getAction();
            if (TextUtils.equals(action, AgooConstants.INTENT_FROM_AGOO_REGISTRATION_CALLBACK)) {
                handleRegistration(context, intent);
            } else if (TextUtils.equals(action, AgooConstants.INTENT_FROM_AGOO_UNREGISTRATION_CALLBACK)) {
                handleUnregistration(context, intent);
            } else if (TextUtils
                    .equals(action, AgooConstants.INTENT_FROM_AGOO_GET_SUBSCIRBE_CALLBACK)) {
                handleGetSubscribe(context, intent);
            } else if (TextUtils.equals(action,
                    AgooConstants.INTENT_FROM_AGOO_UPDATE_SUBSCIRBE_CALLBACK)) {
                handleUpdateSubscribe(context, intent);
            } else if (TextUtils.equals(action, AgooConstants.INTENT_FROM_AGOO_MESSAGE)) {
                handleMessage(context, intent);
            } else if (TextUtils.equals(action, AgooConstants.INTENT_FROM_AGOO_UPDATE_CONFIG)) {
                handleUpdateConfig(context, intent);
            } else if (TextUtils.equals(action, AgooConstants.INTENT_FROM_AGOO_BIND_USER)) {
                handleBind(context, intent);
            } else if (TextUtils.equals(action, AgooConstants.INTENT_FROM_AGOO_UNBIND_USER)) {
                handleUnbind(context, intent);
            } else if (TextUtils.equals(action, AgooConstants.INTENT_FROM_AGOO_MESSAGE_CONTENT)) {
                handleMsgContent(context, intent);
            }
        } finally {
            // Released under the same monitor that creates the lock; a WakeLock is
            // reference-counted by default, so each acquire in runIntentInService is balanced by
            // one release here per handled intent.
            synchronized (LOCK) {
                if (sWakeLock != null) {
                    TaoLog.Logv(TAG, "Releasing wakelock");
                    sWakeLock.release();
                } else {
                    // should never happen during normal workflow
                    TaoLog.Loge(TAG, "Wakelock reference is null");
                }
            }
        }
    }

    /**
     * @brief 消息的回调的内部调用
     * @param [in] context：上下文
     * @param [in] intent：回调消息
     */
    private void handleMessage(final Context context, final Intent intent) {
        // Intent extras come back as Parcelable[] rather than Message[], so the array is copied
        // element by element.
        final Parcelable[] parcels = intent
                .getParcelableArrayExtra(AgooConstants.EXTRA_MESSAGES);
        Message[] messages = null;
        // A missing or empty extra leaves messages null, not an empty array, so onMessage must
        // accept null. Entries that are not Message stay null in their slot: for three parcels
        // where the middle one is another type, the result is {m0, null, m2} with length 3.
        if (parcels != null && parcels.length > 0) {
            messages = new Message[parcels.length];
            for (int i = 0; i < parcels.length; i++) {
                if (parcels[i] instanceof Message) {
                    messages[i] = (Message) parcels[i];
                }
            }
        }
        // The return code is read separately from the payload, so onMessage can get a code
        // together with null messages.
        final String errorCode = intent
                .getStringExtra(AgooConstants.EXTRA_RET_CODE);
        onMessage(context, errorCode, messages);
    }

    /**
     * @brief 回调获取订阅信息
     * @param [in] context：上下文
     * @param [in] intent：回调消息
     */
    private void handleGetSubscribe(final Context context, final Intent intent) {
        // Null when the extra is absent; it is passed on as-is, so onGetSubscribe may receive a
        // null list.
        final ArrayList<Subscibe> subcribe_list = intent
                .getParcelableArrayListExtra(AgooConstants.EXTRA_SUBSCRIBE_LIST);
        // The status travels as text (AgooRegistrar writes it with toString) and is turned back
        // into the enum by SUBSCRIBE_STATUS.getStatus.
        final MsgCenter.SUBSCRIBE_STATUS status = MsgCenter.SUBSCRIBE_STATUS.getStatus(intent
                .getStringExtra(AgooConstants.EXTRA_SUBSCRIBE_STATUS));
        final String errorCode = intent
                .getStringExtra(AgooConstants.EXTRA_RET_CODE);
        onGetSubscribe(context, errorCode, status, subcribe_list);
    }

    /**
     * @brief 回调 更新订阅信息
     * @param [in] context：上下文
     * @param [in] intent：回调的消息
     */
    private void handleUpdateSubscribe(final Context context,
                                       final Intent intent) {
        // Same unpacking as handleGetSubscribe with a different callback, so a change to the
        // extras layout has to be made in both places.
        final ArrayList<Subscibe> subcribe_list = intent
                .getParcelableArrayListExtra(AgooConstants.EXTRA_SUBSCRIBE_LIST);
        final MsgCenter.SUBSCRIBE_STATUS status = MsgCenter.SUBSCRIBE_STATUS.getStatus(intent
                .getStringExtra(AgooConstants.EXTRA_SUBSCRIBE_STATUS));
        final String errorCode = intent
                .getStringExtra(AgooConstants.EXTRA_RET_CODE);
        onUpdateSubscribe(context, errorCode, status, subcribe_list);
    }

    /**
     * @brief 更新配置回调
     * @param [in] context：上下文
     * @param [in] intent：回调消息
     */
    private void handleUpdateConfig(final Context context, final Intent intent) {
        // The config map arrives as a Serializable extra, matching the HashMap that
        // AgooRegistrar.register and updateConfig put on their intents.
        final HashMap<String, String> config = (HashMap<String, String>) intent
                .getSerializableExtra(AgooConstants.EXTRA_CONFIG);
        final String errorCode = intent.getStringExtra(AgooConstants.EXTRA_RET_CODE);
        onUpdateConfig(context, errorCode, config);
    }

    /**
     * @brief 注册
     * @param [in] context：上下文
     * @param [in] intent：注册消息回调
     */
    private void handleRegistration(final Context context, final Intent intent) {
        // Registration results carry only a return code; no other extras are read.
        final String errorCode = intent
                .getStringExtra(AgooConstants.EXTRA_RET_CODE);
        TaoLog.Logd(TAG,"handleRegistration: " + " + code = " + errorCode);
        onRegistered(context, errorCode);
    }

    /**
     * @brief 取消注册
     * @param [in] context：上下文
     * @param [in] intent：取消回调消息
     */
    private void handleUnregistration(final Context context,
                                      final Intent intent) {
        // As with registration, only the return code is forwarded.
        final String errorCode = intent
                .getStringExtra(AgooConstants.EXTRA_RET_CODE);
        TaoLog.Logd(TAG, "handleUnregistration: " + " + code = " + errorCode);
        onUnregistered(context, errorCode);
    }

    /**
     * @brief 用户绑定
     * @param [in] context：上下文
     * @param [in] intent：回调的消息
     */
    private void handleBind(final Context context, final Intent intent) {
        // Bind results carry only the return code.
        final String errorCode = intent
                .getStringExtra(AgooConstants.EXTRA_RET_CODE);
        TaoLog.Logd(TAG, "handleRegistration: " + " + code = " + errorCode);
        onBind(context, errorCode);
    }

    /**
     * @brief 用户解绑定
     * @param [in] context：上下文
     * @param [in] intent：回调消息
     */
    private void handleUnbind(final Context context, final Intent intent) {
        // Unbind results carry only the return code.
        final String errorCode = intent
                .getStringExtra(AgooConstants.EXTRA_RET_CODE);
        TaoLog.Logd(TAG, "handleRegistration: " + " + code = " + errorCode);
        onUnbind(context, errorCode);
    }

    /**
     * @brief 消息回调
     * @param [in] context：上下文
     * @param [in] intent：回调消息
     */
    private void handleMsgContent(final Context context, final Intent intent) {
        // Same conversion as handleMessage: a null or empty extra gives null and non-Message
        // entries stay null in place; here the array goes to onMessageContent.
        final String errorCode = intent
                .getStringExtra(AgooConstants.EXTRA_RET_CODE);
        final Parcelable[] parcels = intent
                .getParcelableArrayExtra(AgooConstants.EXTRA_MESSAGES);
        Message[] messages = null;
        if (parcels != null && parcels.length > 0) {
            messages = new Message[parcels.length];
            for (int i = 0; i < parcels.length; i++) {
                if (parcels[i] instanceof Message) {
                    messages[i] = (Message) parcels[i];
                }
            }
        }
        TaoLog.Logd(TAG, "handleMsgContent: " + " + code = " + errorCode);
        onMessageContent(context, errorCode, messages);
    }
    
    /**
     * @brief intent服务
     * @param [in] context：上下文
     * @param [in] intent：service分配的对应的intent
     * @param [in] className： 类名
     */
    static void runIntentInService(final Context context, final Intent intent,
                                   final String className) {
        // Creation is synchronized so two callers at once cannot each build a lock; the
        // PowerManager comes from the caller's context because no service instance exists yet.
        synchronized (LOCK) {
            if (sWakeLock == null) {
                final PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                // PARTIAL_WAKE_LOCK keeps the CPU running while letting the screen turn off.
                sWakeLock = pm
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
            }
        }
        TaoLog.Logv(TAG, "Acquiring wakelock");
        // Acquiring before startService keeps the CPU awake across the gap until onHandleIntent
        // runs and releases the lock in its finally block.
        sWakeLock.acquire();
        // Replaces any component already on the intent with className in the caller's own package,
        // so the action string alone does not choose the receiver.
        intent.setClassName(context, className);
        context.startService(intent);
    }

    /**
     * @brief 注册回调
     * @param [in] context：上下文
     * @param [in] errorCode： 错误码
     */
    public abstract void onRegistered(final Context context,
                                      final String errorCode);

    /**
     * @brief 取消注册
     * @param [in] context：上下文
     * @param [in] errorCode：错误码
     */
    public abstract void onUnregistered(final Context context,
                                        final String errorCode);

    /**
     * @brief 获取当前的订阅
     * @param [in] context：上下文
     * @param [in] errorCode： 错误码
     * @param [in] status： 订阅状态
     * @param [in] subscribe_list：订阅列表
     */
    public abstract void onGetSubscribe(final Context context,
                                        final String errorCode, final MsgCenter.SUBSCRIBE_STATUS status,
                                        final List<Subscibe> subscribe_list);

    /**
     * @brief 订阅更新
     * @param [in] context： 上下文
     * @param [in] errorCode：错误码
     * @param [in] status：状态
     * @param [in] subscribe_list：更新的订阅
     */
    public abstract void onUpdateSubscribe(final Context context,
                                           final String errorCode, final MsgCenter.SUBSCRIBE_STATUS status,
                                           final List<Subscibe> subscribe_list);

    /**
     * @brief 消息
     * @param [in] context：上下文
     * @param [in] errorCode： 错误码
     * @param [in] messages： 消息
     */
    public abstract void onMessage(final Context context,
                                   final String errorCode, final Message[] messages);

    /**
     * @brief 配置信息更新
     * @param [in] context： 上下文
     * @param [in] errorCode： 错误码
     * @param [in] config：配置信息
     */
    public abstract void onUpdateConfig(final Context context,
                                        final String errorCode, final HashMap<String, String> config);

    /**
     * @brief 用户绑定
     * @param [in] context： 上下文
     * @param [in] errorCode：错误码
     */
    public abstract void onBind(final Context context, final String errorCode);

    /**
     * @brief 用户解绑定
     * @param [in] context：上下文
     * @param [in] errorCode：错误码
     */
    public abstract void onUnbind(final Context context, final String errorCode);

    /**
     * @brief 消息体回调
     * @param [in] context：上下文
     * @param [in] errorCode：错误码
     * @param [in] messages：消息
     */
    public abstract void onMessageContent(final Context context,
                                          final String errorCode, final Message[] messages);
}
