/*
 * Wraps the device's push calls to the mtop service: registering the device, binding and unbinding
 * the logged-in user, reading and updating subscriptions, and fetching message contents. Each
 * public method reads the device id, session id and stored push key through the shared MsgCenter
 * and checks them locally. It then builds a request and sends it asynchronously through a new
 * ApiProxy. Failed local checks and most server replies come back through the matching MsgCenter
 * callback. register stores the push key that every later call signs into its push token.
 * Device-id errors, and in every call but register also token errors, clear the stored push info
 * through PushUtils.
 */
package android.taobao.push;

import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.common.TaoSDK;
import android.taobao.push.DO.Message;
import android.taobao.push.DO.Subscibe;
import android.taobao.push.util.PushUtils;
import android.taobao.push.util.RetCode;
import android.taobao.util.StringHelper;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.TBS;

import java.util.List;

import mtop.push.device.register.Data;
import mtop.push.device.register.Request;
import mtop.push.device.register.Response;

/**
 * 推送消息related接口
 */
class PushBusiness {

    private static final String TAG = "PushBusiness";

    /**
     * Holds all the shared state this class uses: the context, the device id source, the login
     * session and the version name. It also receives every on* callback this class makes.
     */
    private MsgCenter mMsgCenter;

    PushBusiness(MsgCenter center) {
        mMsgCenter = center;
    }

    /**
     * 注册push
     */

    public void register() {
        // A non-empty stored push key counts as already registered. In that case no request is
        // sent and SUCCESS is reported at once.
        String key = PushUtils.getPushKey(mMsgCenter.mContext);
        if (TextUtils.isEmpty(key)) {
            TaoLog.Logd(TAG, "push  register");
            doRegister();
            return;
        }
        TaoLog.Logd(TAG, "push key has exited");
        mMsgCenter.onRegister("SUCCESS");
    }

    /**
     * Both the device id and the app version name must be non-empty. If either is empty, its ER_
     * code is reported and nothing is sent.
     */
    private void doRegister() {

        String id = mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(id)) {
            TaoLog.Logi(TAG, "push register fail： device id is null!");
            mMsgCenter.onRegister("ER_PARAM_DEVICE_ID");
            return;
        }

        if (TextUtils.isEmpty(mMsgCenter.mVersionName)) {
            TaoLog.Logi(TAG, "push register fail： version  is null!");
            mMsgCenter.onRegister("ER_BIZ_APP_VER_INVALID");
            return;
        }

        // The register request carries only the device id and the app version. The push key is
        // read from the reply's data.
        Request request = new Request();
        request.setDevice_id(id);
        request.setApp_version(mMsgCenter.mVersionName);

        ApiProxy mtop = new ApiProxy(null);
        // The reply arrives later on this listener, after register() has already returned.
        mtop.asyncApiCall(request, Response.class, new MultiTaskAsyncDataListener() {

            // Progress is ignored here and in every other call in this class; only the final
            // result is used.
            @Override
            public void onProgress(Object context, String message, int position, int total) {

            }

            @Override
            public void onDataArrive(Object context, ApiResult result) {
                // A null result is dropped, and no onRegister call is made for it.
                if (null != result) {
                    // When isSuccess is false, the server's code is replaced by ERROR_NETWORK. The
                    // isApiSuccess check then splits good replies from server-side errors.
                    if (result.isSuccess()) {
                        if (result.isApiSuccess()) {
                            Response response = (Response) result.data;
                            Data data = (Data) response.getData();
                            // The push key is saved so that bind, unbind, the subscription calls
                            // and the message fetches can sign it into their push token.
                            String key = data.getPush_key();
                            PushUtils.setPushKey(mMsgCenter.mContext, key);
                        } else {
                            // Here only device-id errors wipe the stored push info. Other server
                            // codes leave it alone and are just passed on.
                            if (RetCode.isDeviceIDError(result.errCode)) {
                                PushUtils.clearPushInfo(mMsgCenter.mContext);
                                TaoLog.Logd(TAG, "register fail:" + result.errDescription);
                            }
                        }
                        // This is reached after both API success and API failure, so the caller
                        // always gets the server's own errCode when the transport succeeded.
                        mMsgCenter.onRegister(result.errCode);
                    } else {
                        mMsgCenter.onRegister("ERROR_NETWORK");
                    }
                }

            }
        });

    }

    /**
     * 绑定push 用户 userId
     */
    public void bind() {
        String id = mMsgCenter.mIDeviceID.getDeviceId();
        String userId = mMsgCenter.mILogin.getSid();
        // The push token is the signgbk signature of appkey + device id + stored push key. For
        // example, appkey A, id D and key K sign the joined string ADK. The same token is built in
        // every call below.
        String pushToken = StringHelper.signgbk(TaoSDK.SDKGlobal.sAppkey + id
                + PushUtils.getPushKey(mMsgCenter.mContext));

        if (TextUtils.isEmpty(id)) {
            TaoLog.Logi(TAG, "push bind fail：device id is null!");
            mMsgCenter.onBind("ER_PARAM_DEVICE_ID");
            return;
        }

        // An empty signature is reported as ER_PUSHKEY_INVALID. Because of the check order, a
        // missing device id is reported first.
        if (TextUtils.isEmpty(pushToken)) {
            mMsgCenter.onBind("ER_PUSHKEY_INVALID");
            return;
        }

        mtop.push.device.bindUser.Request request = new mtop.push.device.bindUser.Request();
        request.setDevice_id(id);
        request.setS_token(userId);
        request.setPush_token(pushToken);

        ApiProxy mtop = new ApiProxy(null);
        // This overload also gets the session id as its last argument, the same value that is sent
        // in s_token.
        mtop.asyncApiCall(null, request, mtop.push.device.bindUser.Response.class, new MultiTaskAsyncDataListener() {

            @Override
            public void onProgress(Object context, String message, int position, int total) {

            }

            @Override
            public void onDataArrive(Object context, ApiResult result) {
                if (null != result) {
                    if (result.isSuccess()) {
                        if (result.isApiSuccess()) {
                            mtop.push.device.bindUser.Response response = (mtop.push.device.bindUser.Response) result.data;
                            mtop.push.device.bindUser.Data data = (mtop.push.device.bindUser.Data) response.getData();
                            // push_user_token_ 返回的pushusertoken信息
                            String pushUserToken = data.getPush_user_token();
                            // The returned push user token is stored, and unbind later sends it
                            // back.
                            PushUtils.setPushUserToken(mMsgCenter.mContext, pushUserToken);
                        }
                        TaoLog.Logd(TAG, "bind fail:" + result.errDescription);
                        // Device-id and token errors both clear the stored push info, whether or
                        // not the API call succeeded.
                        if (RetCode.isDeviceIDError(result.errCode)
                                || RetCode.isTokenError(result.errCode)) {
                            PushUtils.clearPushInfo(mMsgCenter.mContext);
                        }
                        // The server's errCode is passed on for both API success and API failure.
                        mMsgCenter.onBind(result.errCode);
                    } else {
                        mMsgCenter.onBind("ERROR_NETWORK");
                    }
                }
            }
        }, null, null, userId);
    }

    /**
     * 解除绑定push 用户userId
     */
    public void unbind() {
        // Unbind runs the same device id and push token checks as bind. It sends no session id; it
        // sends the push user token stored earlier instead.
        String id = mMsgCenter.mIDeviceID.getDeviceId();
        String pushToken = StringHelper.signgbk(TaoSDK.SDKGlobal.sAppkey + id
                + PushUtils.getPushKey(mMsgCenter.mContext));

        if (TextUtils.isEmpty(id)) {
            TaoLog.Logi(TAG, "push unbind fail：device id is null!");
            mMsgCenter.onUnbind("ER_PARAM_DEVICE_ID");
            return;
        }

        if (TextUtils.isEmpty(pushToken)) {
            mMsgCenter.onUnbind("ER_PUSHKEY_INVALID");
            return;
        }

        mtop.push.device.unbindUser.Request request = new mtop.push.device.unbindUser.Request();
        request.setDevice_id(id);
        // Sends back the push user token that a successful bind stored.
        request.setPush_user_token(PushUtils.getPushUserToken(mMsgCenter.mContext));
        request.setPush_token(pushToken);

        ApiProxy mtop = new ApiProxy(null);
        // The reply is parsed with the bindUser response and data classes. On API success, its
        // push_user_token replaces the stored one.
        mtop.asyncApiCall(request, mtop.push.device.bindUser.Response.class,
                new MultiTaskAsyncDataListener() {

                    @Override
                    public void onProgress(Object context, String message, int position, int total) {

                    }

                    @Override
                    public void onDataArrive(Object context, ApiResult result) {
                        if (null != result) {
                            if (result.isSuccess()) {
                                if (result.isApiSuccess()) {
                                    mtop.push.device.bindUser.Response response = (mtop.push.device.bindUser.Response) result.data;
                                    mtop.push.device.bindUser.Data data = (mtop.push.device.bindUser.Data) response.getData();
                                    // push_user_token_ 返回的pushusertoken信息
                                    String pushUserToken = data.getPush_user_token();
                                    PushUtils.setPushUserToken(mMsgCenter.mContext, pushUserToken);
                                }
                                TaoLog.Logd(TAG, "unbind fail:" + result.errDescription);
                                if (RetCode.isDeviceIDError(result.errCode)
                                        || RetCode.isTokenError(result.errCode)) {
                                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                                }
                                // As in bind, the server's errCode is passed on for both API
                                // success and API failure.
                                mMsgCenter.onUnbind(result.errCode);
                            } else {
                                mMsgCenter.onUnbind("ERROR_NETWORK");
                            }
                        }
                    }
                });
    }

    /**
     * 拉取设备订阅信息 status msg_types
     */
    public void fetchSubscribe(MsgCenter.SUBSCRIBE_TYPE type) {
        // Reads the subscription state for the list type given. The enum's toString value is sent
        // as subscribe_list_type.
        String id = mMsgCenter.mIDeviceID.getDeviceId();
        String pushToken = StringHelper.signgbk(TaoSDK.SDKGlobal.sAppkey + id
                + PushUtils.getPushKey(mMsgCenter.mContext));

        if (TextUtils.isEmpty(id)) {
            TaoLog.Logi(TAG, "push update fail：device id is null!");
            mMsgCenter.onSubscribe("ER_PARAM_DEVICE_ID", null, null);
            return;
        }

        if (TextUtils.isEmpty(pushToken)) {
            mMsgCenter.onSubscribe("ER_PUSHKEY_INVALID", null, null);
            return;
        }

        mtop.push.subscribe.get.Request request = new mtop.push.subscribe.get.Request();
        // The session id goes into s_token and is also passed as the call's last argument.
        String userId = mMsgCenter.mILogin.getSid();
        request.setDevice_id(id);
        request.setPush_token(pushToken);
        request.setSubscribe_list_type(type.toString());
        request.setS_token(userId);

        ApiProxy mtop = new ApiProxy(null);
        mtop.asyncApiCall(null, request, mtop.push.subscribe.get.Response.class, new MultiTaskAsyncDataListener() {

            @Override
            public void onProgress(Object context, String message, int position, int total) {

            }

            @Override
            public void onDataArrive(Object context, ApiResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        if (result.isApiSuccess()) {
                            mtop.push.subscribe.get.Response response = (mtop.push.subscribe.get.Response) result.data;
                            mtop.push.subscribe.get.Data data = (mtop.push.subscribe.get.Data) response.getData();
                            // getStatus maps the raw status string from the reply to a
                            // SUBSCRIBE_STATUS. It is then handed over together with the reply's
                            // message types.
                            MsgCenter.SUBSCRIBE_STATUS status = MsgCenter.SUBSCRIBE_STATUS.getStatus(data.getStatus());
                            mMsgCenter.onSubscribe(result.errCode, status, data.getMsg_types());
                        } else {
                            TaoLog.Logd(TAG, "register fail:" + result.errDescription);
                            // On API failure, both the status and the types passed on are null.
                            // Device-id or token errors also clear the stored push info.
                            if (RetCode.isDeviceIDError(result.errCode)
                                    || RetCode.isTokenError(result.errCode)) {
                                PushUtils.clearPushInfo(mMsgCenter.mContext);
                            }
                            mMsgCenter.onSubscribe(result.errCode, null, null);
                        }
                    } else {
                        // A transport failure reports ERROR_NETWORK, again with null status and
                        // types.
                        mMsgCenter.onSubscribe("ERROR_NETWORK", null, null);
                    }
                }
            }
        }, null, null, userId);

    }

    /**
     * 更新设备订阅信息 status msg_types
     */
    public void updateSubscribe(MsgCenter.SUBSCRIBE_STATUS status, List<Subscibe> types) {
        // The checks match fetchSubscribe. The new status is sent through its toString, and the
        // list of Subscibe entries is sent as msg_types.
        String id = mMsgCenter.mIDeviceID.getDeviceId();
        String pushToken = StringHelper.signgbk(TaoSDK.SDKGlobal.sAppkey + id
                + PushUtils.getPushKey(mMsgCenter.mContext));

        if (TextUtils.isEmpty(id)) {
            TaoLog.Logi(TAG, "push update fail：device id is null!");
            mMsgCenter.onUpdateSubscribe("ER_PARAM_DEVICE_ID", null, null);
            return;
        }

        if (TextUtils.isEmpty(pushToken)) {
            mMsgCenter.onUpdateSubscribe("ER_PUSHKEY_INVALID", null, null);
            return;
        }
        String userId = mMsgCenter.mILogin.getSid();

        mtop.push.subscribe.update.Request request = new mtop.push.subscribe.update.Request();
        request.setDevice_id(id);
        request.setPush_token(pushToken);
        // status must be non-null, because toString is called on it once the local checks pass.
        request.setStatus(status.toString());
        request.setMsg_types(types);
        request.setS_token(userId);

        ApiProxy mtop = new ApiProxy(null);
        mtop.asyncApiCall(null, request, mtop.push.subscribe.update.Response.class,
                new MultiTaskAsyncDataListener() {

                    @Override
                    public void onProgress(Object context, String message, int position, int total) {

                    }

                    @Override
                    public void onDataArrive(Object context, ApiResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                if (result.isApiSuccess()) {
                                    mtop.push.subscribe.update.Response response = (mtop.push.subscribe.update.Response) result.data;
                                    mtop.push.subscribe.update.Data data = (mtop.push.subscribe.update.Data) response.getData();
                                    MsgCenter.SUBSCRIBE_STATUS status = MsgCenter.SUBSCRIBE_STATUS.getStatus(data
                                            .getStatus());
                                    // The reply's status is mapped through getStatus, and it is
                                    // passed on with the message types just as in fetchSubscribe.
                                    mMsgCenter.onUpdateSubscribe(result.errCode, status,
                                            data.getMsg_types());
                                } else {
                                    TaoLog.Logd(TAG, "register fail:" + result.errDescription);
                                    if (RetCode.isDeviceIDError(result.errCode)
                                            || RetCode.isTokenError(result.errCode)) {
                                        PushUtils.clearPushInfo(mMsgCenter.mContext);
                                    }
                                    mMsgCenter.onUpdateSubscribe(result.errCode, null, null);
                                }
                            } else {
                                mMsgCenter.onUpdateSubscribe("ERROR_NETWORK", null, null);
                            }
                        }
                    }
                }, null, new ApiProxy.DataStrConvertor() {
                    // 把msg_types数组转成字符串值
                    @Override
                    public String convert(final String string) {
                        // Rewrites the body it is given so that the msg_types JSON array becomes a
                        // JSON string value.
                        if (!TextUtils.isEmpty(string)) {
                            String temp = string;
                            try {
                                // start is where the key msg_types": begins. end is the first ']'
                                // anywhere in the body, so the array must be the first ']' in the
                                // text and must hold no nested ']'.
                                int start = string.indexOf("msg_types\":");
                                int end = string.indexOf(']');
                                // The slice runs from just after the key up to and including that
                                // ']', which is the whole array text.
                                String json = string.substring(start
                                        + "msg_types\":".length(), end + 1);
                                // Double quotes inside the array become single quotes, so the
                                // array can be wrapped in one pair of double quotes. For example,
                                // ["a","b"] turns into "['a','b']".
                                String osJson = json.replaceAll("\"", "'");
                                String osSubJson = "\"" + osJson + "\"";
                                // The body is rebuilt as the text before the key, then the key,
                                // then the quoted array, then everything after the ']'. For
                                // example, {"msg_types":["a"],"status":"1"} becomes
                                // {"msg_types":"['a']","status":"1"}.
                                String target = string.substring(0, start) + "msg_types\":"
                                        + osSubJson + string.substring(end + 1);
                                temp = target;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Any exception in the rewrite, such as a reply without msg_types,
                            // returns the original body, so its error code is still read.
                            return temp;
                        }
                        // A null or empty body is returned unchanged, without trying the rewrite.
                        return string;
                    }
                }, userId);
    }

    /**
     * 批量获取消息内容, 输入为MessageIDList
     *
     * @param MessageIDs 逗号分隔的消息ID
     */
    public void getMessageContent(String MessageIDs) {

        // Fetches contents for a comma-separated list of message ids. The messages returned are
        // handed to onMessagesContent as a new array.
        String id = mMsgCenter.mIDeviceID.getDeviceId();

        String pushToken = StringHelper.signgbk(TaoSDK.SDKGlobal.sAppkey + id
                + PushUtils.getPushKey(mMsgCenter.mContext));

        if (TextUtils.isEmpty(id)) {
            TaoLog.Loge(TAG, "getMessageContent：device id is null!");
            mMsgCenter.onMessagesContent("ER_PARAM_DEVICE_ID", null);
            return;
        }

        if (TextUtils.isEmpty(pushToken)) {
            TaoLog.Loge(TAG, "getMessageContent：token is null!");
            mMsgCenter.onMessagesContent("ER_PUSHKEY_INVALID", null);
            return;
        }

        // An empty id string is rejected locally with ER_PARAM_INVALID, but only after the device
        // id and token checks have passed.
        if (TextUtils.isEmpty(MessageIDs)) {
            TaoLog.Loge(TAG, "getMessageContent：token is null!");
            mMsgCenter.onMessagesContent("ER_PARAM_INVALID", null);
            return;
        }

        mtop.push.msg.get.Request request = new mtop.push.msg.get.Request();
        request.setDevice_id(id);
        request.setPush_token(pushToken);
        request.setMessage_ids(MessageIDs);

        ApiProxy mtop = new ApiProxy(null);
        mtop.asyncApiCall(request, mtop.push.msg.get.Response.class,
                new MultiTaskAsyncDataListener() {
                    @Override
                    public void onProgress(Object context, String message, int position, int total) {
                    }

                    @Override
                    public void onDataArrive(Object context, ApiResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                if (result.isApiSuccess()) {
                                    TaoLog.Logd(TAG, "getMessageContent:" + result.isSuccess());
                                    mtop.push.msg.get.Response response = (mtop.push.msg.get.Response) result.data;
                                    mtop.push.msg.get.Data data = (mtop.push.msg.get.Data) response.getData();
                                    // A reply with no data or no message list ends with no
                                    // onMessagesContent call at all.
                                    if (data != null && data.getMessage_list() != null) {
                                        // The list is copied into an array of the same size. An
                                        // empty list therefore gives an empty array and still
                                        // reports SUCCESS.
                                        Message[] messages = new Message[data.getMessage_list()
                                                .size()];
                                        data.getMessage_list().toArray(messages);
                                        // The callback is wrapped so that an exception thrown by
                                        // the receiver does not stop the statistics event below.
                                        try {
                                            mMsgCenter.onMessagesContent(
                                                    "SUCCESS", messages);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // taskIds joins each message's task, each followed by ';'.
                                        // For example, tasks 7 and 9 give "7;9;". With no
                                        // messages, taskIds stays null.
                                        String taskIds = null;
                                        for (Message message : messages) {
                                            taskIds = (taskIds == null ? "" : taskIds)
                                                    + message.getTask() + ";";
                                        }

                                        // The joined task ids are committed through TBS as event
                                        // 28001, tagged with TAG and the API name.
                                        TBS.Ext.commitEvent(TAG, 28001, "mtop.push.msg.get",
                                                taskIds);
                                    }

                                } else {
                                    TaoLog.Logd(TAG, "getMessageContent fail:" + result.errCode);

                                    // On API failure, device-id or token errors clear the stored
                                    // push info before the errCode is passed on with null
                                    // messages.
                                    if (RetCode.isDeviceIDError(result.errCode)
                                            || RetCode.isTokenError(result.errCode)) {
                                        PushUtils.clearPushInfo(mMsgCenter.mContext);
                                    }

                                    mMsgCenter.onMessagesContent(result.errCode, null);

                                }
                            } else {
                                TaoLog.Logd(TAG, "getMessageContent network fail");
                                mMsgCenter.onMessagesContent("ERROR_NETWORK", null);
                            }

                        }
                    }
                });
    }

    /**
     * 批量获取消息内容, 输入为MessageList
     *
     * @param MessageList 待填充内容的消息
     */
    public void getMessageContent(final List<Message> MessageList) {
        // Unlike the String overload, results go to onMessages. The returned contents are copied
        // into the caller's own Message objects instead of returning the server's objects.
        String id = mMsgCenter.mIDeviceID.getDeviceId();
        String pushToken = StringHelper.signgbk(TaoSDK.SDKGlobal.sAppkey + id
                + PushUtils.getPushKey(mMsgCenter.mContext));
        if (TextUtils.isEmpty(id)) {
            TaoLog.Loge(TAG, "getMessageContent：device id is null!");
            mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
            return;
        }
        if (TextUtils.isEmpty(pushToken)) {
            TaoLog.Loge(TAG, "getMessageContent：token is null!");
            mMsgCenter.onMessages("ER_PUSHKEY_INVALID", null);
            return;
        }
        // A null or empty list leaves the id string empty, and the request is still sent with it.
        String MessageIDs = "";
        // Ids are joined with a comma after each one, and the trailing comma is then cut off. For
        // example, messages m1 and m2 give "m1," then "m1,m2," and finally "m1,m2".
        if (MessageList != null && MessageList.size() > 0) {
            for (Message message : MessageList) {
                MessageIDs += message.getMessage_id() + ",";
            }
            // 异常情况，防护一下，貌似不会发生这种情况
            if (TextUtils.isEmpty(MessageIDs)) {
                return;
            }

            MessageIDs = MessageIDs.substring(0, MessageIDs.length() - 1);
        }
        mtop.push.msg.get.Request request = new mtop.push.msg.get.Request();
        request.setDevice_id(id);
        request.setPush_token(pushToken);
        request.setMessage_ids(MessageIDs);

        ApiProxy mtop = new ApiProxy(null);
        mtop.asyncApiCall(request, mtop.push.msg.get.Response.class,
                new MultiTaskAsyncDataListener() {
                    @Override
                    public void onProgress(Object context, String message, int position, int total) {
                    }

                    @Override
                    public void onDataArrive(Object context, ApiResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                if (result.isApiSuccess()) {
                                    TaoLog.Logd(TAG, "getMessageContent:" + result.isSuccess());
                                    mtop.push.msg.get.Response response = (mtop.push.msg.get.Response) result.data;
                                    mtop.push.msg.get.Data data = (mtop.push.msg.get.Data) response.getData();
                                    if (data != null && data.getMessage_list() != null) {

                                        // toArray fills the array with the same Message objects as
                                        // MessageList. Setting content here therefore changes the
                                        // caller's messages.
                                        Message[] messages = new Message[MessageList.size()];
                                        MessageList.toArray(messages);
                                        // Each returned message is matched by id against every
                                        // requested one. Requested messages with no match keep
                                        // their old content, and requested messages that share an
                                        // id all get the same content.
                                        for (Message m : data.getMessage_list()) {
                                            for (Message temp : messages) {
                                                if ((TextUtils.equals(m.getMessage_id(),
                                                        temp.getMessage_id()))) {
                                                    temp.setContent(m.getContent());
                                                }
                                            }
                                        }

                                        // As in the other overload, a receiver exception is caught
                                        // so that the statistics event is still committed.
                                        try {
                                            mMsgCenter.onMessages("SUCCESS",
                                                    messages);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        String taskIds = null;
                                        // Task ids are taken from the requested list, not from the
                                        // server's reply. They are joined with ';' in the same way
                                        // as above.
                                        for (Message message : MessageList) {
                                            taskIds = (taskIds == null ? "" : taskIds)
                                                    + message.getTask() + ";";
                                        }
                                        TBS.Ext.commitEvent(TAG, 28001, "mtop.push.msg.get",
                                                taskIds);
                                    }

                                } else {
                                    // The failure path matches the String overload but reports
                                    // through onMessages, with a null message array.
                                    TaoLog.Logd(TAG, "getMessageContent fail:" + result.errCode);

                                    if (RetCode.isDeviceIDError(result.errCode)
                                            || RetCode.isTokenError(result.errCode)) {
                                        PushUtils.clearPushInfo(mMsgCenter.mContext);
                                    }

                                    mMsgCenter.onMessages(result.errCode, null);

                                }
                            } else {
                                TaoLog.Logd(TAG, "getMessageContent network fail");
                                mMsgCenter.onMessages("ERROR_NETWORK", null);
                            }

                        }

                    }
                });
    }
}
