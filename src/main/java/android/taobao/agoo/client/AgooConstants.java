/*
 * Holds the shared string keys for the intent exchange between the client classes and the push
 * service: request actions sent by AgooRegistrar, callback actions matched in
 * AgooBaseIntentService.onHandleIntent, and extra names used on both sides. Several request and
 * callback actions have identical values (get and update subscribe, update config, bind and unbind
 * user), so the direction of an intent is set by the explicit component put on it, not by its
 * action. Changing a value here changes what the receiver of these intents gets.
 */
package android.taobao.agoo.client;

/**
 *  @brief AgooServe 服务对外提供数据
 */
public class AgooConstants {

    // to agoo
    public static final String INTENT_TO_AGOO_REGISTRATION = "android.taobao.agoo.intent.REGISTER";
    /**
     * Request actions, used by AgooRegistrar as the action of intents started on the service
     * component.
     */
    public static final String INTENT_TO_AGOO_UNREGISTRATION = "android.taobao.agoo.intent.UNREGISTER";
    public static final String INTENT_TO_AGOO_GET_SUBSCIRBE = "android.taobao.agoo.intent.GET_SUBSCIRBE";
    public static final String INTENT_TO_AGOO_UPDATE_SUBSCIRBE = "android.taobao.agoo.intent.UPDATE_SUBSCIRBE";
    public static final String INTENT_TO_AGOO_READ_MESSAGES = "android.taobao.agoo.intent.READ_MESSAGES";
    public static final String INTENT_TO_AGOO_UPDATE_CONFIG = "android.taobao.agoo.intent.UPDATE_CONFIG";
    public static final String INTENT_TO_AGOO_BIND_USER = "android.taobao.agoo.intent.BIND_USER";
    public static final String INTENT_TO_AGOO_UNBIND_USER = "android.taobao.agoo.intent.UNBIND_USER";
    public static final String INTENT_TO_AGOO_GET_MSG_CONTENT = "android.taobao.agoo.intent.GET_MSG_CONTENT";

    /**
     * Callback actions; onHandleIntent compares an incoming action against each of these in turn,
     * and all of their values differ from one another, so at most one branch matches.
     */
    public static final String INTENT_FROM_AGOO_REGISTRATION_CALLBACK = "android.taobao.agoo.intent.REGISTRATION";
    public static final String INTENT_FROM_AGOO_UNREGISTRATION_CALLBACK = "android.taobao.agoo.intent.UNREGISTRATION";
    public static final String INTENT_FROM_AGOO_GET_SUBSCIRBE_CALLBACK = "android.taobao.agoo.intent.GET_SUBSCIRBE";
    public static final String INTENT_FROM_AGOO_UPDATE_SUBSCIRBE_CALLBACK = "android.taobao.agoo.intent.UPDATE_SUBSCIRBE";
    public static final String INTENT_FROM_AGOO_MESSAGE = "android.taobao.agoo.intent.MESSAGE";
    public static final String INTENT_FROM_AGOO_UPDATE_CONFIG = "android.taobao.agoo.intent.UPDATE_CONFIG";
    public static final String INTENT_FROM_AGOO_BIND_USER = "android.taobao.agoo.intent.BIND_USER";
    public static final String INTENT_FROM_AGOO_UNBIND_USER = "android.taobao.agoo.intent.UNBIND_USER";
    public static final String INTENT_FROM_AGOO_MESSAGE_CONTENT = "android.taobao.agoo.intent.MESSAGE_CONTENT";

    //extra
    public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
    public static final String EXTRA_REGISTERED = "registrered";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_APP_KEY = "app_key";
    public static final String EXTRA_DEVICE_ID = "device_id";

    /**
     * Carries the user token sent by bindUser and unbindUser.
     */
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_VERSION = "version";
    /**
     * Holds a HashMap of strings as a Serializable extra, both in requests and in the
     * update-config callback.
     */
    public static final String EXTRA_CONFIG = "config";
    public static final String EXTRA_SUBSCRIBE_TYPE = "subcribe_type";
    public static final String EXTRA_SUBSCRIBE_LIST = "subcribe_list";
    public static final String EXTRA_SUBSCRIBE_UPDATE = "subcribe_update";
    /**
     * Holds a SUBSCRIBE_STATUS as its toString text, parsed back with SUBSCRIBE_STATUS.getStatus.
     */
    public static final String EXTRA_SUBSCRIBE_STATUS = "subcribe_status";
    /**
     * Return code read by every callback handler in AgooBaseIntentService.
     */
    public static final String EXTRA_RET_CODE = "ret_code";
    /**
     * Parcelable array of Message objects in the message and message-content callbacks.
     */
    public static final String EXTRA_MESSAGES = "messages";
    /**
     * String array of message ids sent by getMsgContent.
     */
    public static final String EXTRA_MESSAGE_IDS = "message_ids";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_AGOO_PUSH_MODE = "push";
    public static final String EXTRA_AGOO_START_TIME = "start_time";
    public static final String EXTRA_AGOO_END_TIME = "end_time";
    public static final String EXTRA_AGOO_PULL_INTERVAL = "pull_interval";
    public static final String EXTRA_AGOO_MSG_HEAD_ONLY = "msg_head_only";



    public static final String DEFAULT_INTENT_SERVICE_CLASS_NAME = ".AgooIntentService";

}
