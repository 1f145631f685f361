/*
 * Sends each push-client request to the service component as an explicit intent started with
 * startService. Every method builds an intent with one request action, targets
 * AGOO_SERVICE_PACKAGE + ".AgooService" inside the caller's own package, adds its arguments as
 * extras and attaches a PendingIntent from appPendingIntent. None of the methods returns a result
 * or waits for one; the callback actions in AgooConstants are handled separately by
 * AgooBaseIntentService.
 */
package android.taobao.agoo.client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.taobao.push.DO.Subscibe;
import android.taobao.push.MsgCenter;
import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @brief  agooservice  注册
 */
public class AgooRegistrar {

    private static final String TAG = "AgooRegistrar";

    /**
     * Class-name prefix for the service; joined with ".AgooService" it gives the full class name,
     * resolved in the caller's package because setClassName is given the context.
     */
    private static final String AGOO_SERVICE_PACKAGE = "android.taobao.agoo.service";

    /**
     * Builds a broadcast PendingIntent over an empty intent scoped to this app's package, giving
     * the service a token created by the caller. Request code 0 and an equal intent on every call
     * mean the system returns the same PendingIntent on repeated calls rather than a new one.
     */
    private static PendingIntent appPendingIntent(Context context) {
        final Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // FLAG_IMMUTABLE exists from Android 6.0 (M) and keeps the holder from filling in the
        // intent; apps targeting Android 12 or later must set a mutability flag, while older
        // versions get no flags because the constant is not available there.
        final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    /**
     * @brief 注册 接口
     * @param [in] context： 上下文
     * @param [in] appKey：程序key
     * @param [in] version：版本
     * @param [in] config：程序配置
     */
    public static void register(Context context, String appKey, String version, HashMap<String, String> config) {
        TaoLog.Logd(TAG, "register appKey:" + appKey);
        final Intent registerIntent = new Intent(
                AgooConstants.INTENT_TO_AGOO_REGISTRATION);
        // setClassName(Context, String) takes the package from the context, so the service class
        // must be part of the calling app itself.
        registerIntent.setClassName(context, AGOO_SERVICE_PACKAGE +".AgooService");
        registerIntent.putExtra(AgooConstants.EXTRA_APP_KEY, appKey);
        registerIntent.putExtra(AgooConstants.EXTRA_VERSION, version);
        registerIntent.putExtra(AgooConstants.EXTRA_CONFIG, config);
        registerIntent.putExtra(AgooConstants.EXTRA_APPLICATION_PENDING_INTENT,
                appPendingIntent(context));
        context.startService(registerIntent);
    }

    /**
     * @brief 取消注册
     * @param [in] context：上下文
     * @param [in] appkey：程序的key
     */
    public static void unregister(Context context, String appkey) {
        TaoLog.Logd(TAG, "unregister");
        final Intent unregisterIntent = new Intent(
                AgooConstants.INTENT_TO_AGOO_UNREGISTRATION);
        // Unregistration carries no extras besides the pending intent.
        unregisterIntent.setClassName(context, AGOO_SERVICE_PACKAGE +".AgooService");
        unregisterIntent.putExtra(AgooConstants.EXTRA_APPLICATION_PENDING_INTENT,
                appPendingIntent(context));
        context.startService(unregisterIntent);
    }

    /**
     * @brief 更新订阅信息
     * @param [in] context：上下文
     * @param [in] status：状态
     * @param [in] subscribeList：订阅列表
     */
    public static void updateSubscribe(Context context, MsgCenter.SUBSCRIBE_STATUS status,
                                       ArrayList<Subscibe> subscribeList) {
        TaoLog.Logd(TAG, "updateSubscribe ");
        final Intent updateSubscirbeIntent = new Intent(
                AgooConstants.INTENT_TO_AGOO_UPDATE_SUBSCIRBE);
        updateSubscirbeIntent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        // status must be non-null because toString is called on it; the callback side turns the
        // text back into the enum with SUBSCRIBE_STATUS.getStatus.
        updateSubscirbeIntent.putExtra(AgooConstants.EXTRA_SUBSCRIBE_STATUS,
                status.toString());
        // Sent as a parcelable list, the same form AgooBaseIntentService reads with
        // getParcelableArrayListExtra.
        updateSubscirbeIntent.putParcelableArrayListExtra(
                AgooConstants.EXTRA_SUBSCRIBE_LIST, subscribeList);
        updateSubscirbeIntent.putExtra(
                AgooConstants.EXTRA_APPLICATION_PENDING_INTENT,
                appPendingIntent(context));
        context.startService(updateSubscirbeIntent);
    }

    /**
     * @brief 获取订阅信息
     * @param [in] context： 上下文
     * @param [in] type：类型
     */
    public static void getSubscribe(Context context, MsgCenter.SUBSCRIBE_TYPE type) {
        TaoLog.Logd(TAG, "getSubscribe ");
        final Intent getSubscirbeIntent = new Intent(
                AgooConstants.INTENT_TO_AGOO_GET_SUBSCIRBE);
        // type must be non-null, since toString is called on it.
        getSubscirbeIntent.putExtra(AgooConstants.EXTRA_SUBSCRIBE_TYPE,
                type.toString());
        getSubscirbeIntent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        getSubscirbeIntent.putExtra(
                AgooConstants.EXTRA_APPLICATION_PENDING_INTENT,
                appPendingIntent(context));
        context.startService(getSubscirbeIntent);
    }

    /**
     * @brief 更新 更新配置信息
     * @param [in] context：上下文
     * @param [in] config：程序配置信息
     */
    public static void updateConfig(final Context context, HashMap<String, String> config) {
        TaoLog.Logd(TAG, "updateMode");
        final Intent updateConfigIntent = new Intent(
                AgooConstants.INTENT_TO_AGOO_UPDATE_CONFIG);
        updateConfigIntent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        // Same config extra as register, sent without an app key or version.
        updateConfigIntent.putExtra(AgooConstants.EXTRA_CONFIG, config);
        updateConfigIntent.putExtra(AgooConstants.EXTRA_APPLICATION_PENDING_INTENT,
                appPendingIntent(context));
        context.startService(updateConfigIntent);
    }

    /**
     * @brief 用户绑定
     * @param [in] context：上下文
     * @param [in] userToken：用户的token
     */
    public static void bindUser(final Context context, final String userToken) {
        final Intent bindUserIntent = new Intent(
                AgooConstants.INTENT_TO_AGOO_BIND_USER);
        bindUserIntent.setClassName(context, AGOO_SERVICE_PACKAGE +".AgooService");
        bindUserIntent
                .putExtra(AgooConstants.EXTRA_APPLICATION_PENDING_INTENT,
                        appPendingIntent(context));
        // The token goes under EXTRA_TOKEN; bindUser and unbindUser build the same extras and
        // differ only in the action.
        bindUserIntent.putExtra(AgooConstants.EXTRA_TOKEN, userToken);
        context.startService(bindUserIntent);
    }
    /**
     * @brief 用户取消绑定
     * @param [in] context：上下文
     * @param [in] userToken：用户的token
     */
    public static void unbindUser(final Context context, final String userToken) {
        final Intent unbindUserIntent = new Intent(
                AgooConstants.INTENT_TO_AGOO_UNBIND_USER);
        unbindUserIntent.setClassName(context, AGOO_SERVICE_PACKAGE +".AgooService");
        unbindUserIntent.putExtra(AgooConstants.EXTRA_TOKEN, userToken);
        unbindUserIntent.putExtra(AgooConstants.EXTRA_APPLICATION_PENDING_INTENT,
                appPendingIntent(context));
        context.startService(unbindUserIntent);
    }

    /**
     * @brief 用户消息内容的获取
     * @param [in] context：上下文
     * @param [in] msgId：消息ID
     */
    public static void getMsgContent(final Context context, final String[] msgId) {
        final Intent getMsgContentIntent = new Intent(
                AgooConstants.INTENT_TO_AGOO_GET_MSG_CONTENT);
        getMsgContentIntent.setClassName(context, AGOO_SERVICE_PACKAGE +".AgooService");
        // The ids travel as a String[] extra under EXTRA_MESSAGE_IDS.
        getMsgContentIntent.putExtra(AgooConstants.EXTRA_MESSAGE_IDS, msgId);
        getMsgContentIntent.putExtra(
                AgooConstants.EXTRA_APPLICATION_PENDING_INTENT,
                appPendingIntent(context));
        context.startService(getMsgContentIntent);
    }
}
