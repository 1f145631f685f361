/*
 * A started Android service that lets a client app register for push messages, and that relays
 * that app's requests and the push center's answers as broadcasts. Each start intent names the
 * caller through a PendingIntent and an action, and onStart routes it to a handler that works on
 * that app's ClientInfo in mInfoMap. Results from MsgCenter come back through the two observer
 * classes, which pass them through dealWithRetCode and send them back as ordered broadcasts. On
 * destruction the client records are serialized into shared preferences, and onCreate restores
 * them. The network and battery receivers switch registered clients between push and pull mode.
 */
package android.taobao.agoo.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Parcelable;
import android.taobao.common.i.IDeviceIDManager;
import android.taobao.common.i.ILogin;
import android.taobao.deviceid.DeviceIDManager;
import android.taobao.push.DO.Message;
import android.taobao.push.DO.Subscibe;
import android.taobao.push.MessageObserver;
import android.taobao.push.MsgCenter;
import android.taobao.push.MsgCenterObserver;
import android.taobao.push.util.RetCode;
import android.taobao.util.Base64;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class AgooService extends Service {
    private static final String TAG = "AgooService";
    /**
     * Both endpoints can be overridden through JVM system properties; the literals are used only
     * when the property is absent.
     */
    private static final String PUSH_URL = System.getProperty("push.persist.url", "http://api.service.example:9999/rest/api3.do?");
    private static final String PULL_URL = System.getProperty("push.pull.url", "http://api.service.example/rest/api3.do?");
    /**
     * Every reply is sent as an ordered broadcast that requires the permission "<package>" plus
     * this suffix, so only receivers holding the caller's own permission get it.
     */
    private static final String PERMISSION_POSTFIX = ".permission.agoo";
    /**
     * Client records keyed by the caller's package path. handleRegister refuses a second entry, so
     * in practice this holds at most one client. It is read from the receivers and observers as
     * well as the handlers.
     */
    private HashMap<String,ClientInfo> mInfoMap = new HashMap<String,ClientInfo>();
    private IDeviceIDManager mDeviceIDManager;
    private NetworkReceiver mNetworkReceiver;
    private BatteryReceiver mBatteryReceiver;
    private static final String AGOO_INFO_STORAGE = "agoo_info";
    
    private static final String KEY_INFO_PREFIX= "info";
    private static final String KEY_COUNT = "count";
    /**
     * Receivers are registered before restoreInfo, so a restored client is already in the map when
     * the first sticky battery or connectivity broadcast arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        TaoLog.Logd(TAG, "onCreate");
        mDeviceIDManager = DeviceIDManager.getInstance();
        //注册网络改变广播
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, filter);
        
        //注册电量改变广播
        mBatteryReceiver = new BatteryReceiver();
        IntentFilter filter1 = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, filter1);
        
        // Rebuilds mInfoMap from the records onDestroy wrote the last time the service stopped.
        restoreInfo();
    }

    /**
     * The caller must put a PendingIntent under the "app" extra. Its target package, the app that
     * created it, becomes the client key. Without it, or with an unknown action, the intent is
     * ignored.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if(intent != null){
            Parcelable par = intent.getParcelableExtra("app");
            String packagePath = null;
            if(par instanceof PendingIntent){
                packagePath = ((PendingIntent)par).getTargetPackage();
            }
            if(packagePath != null){
                String action = intent.getAction();
                if(TextUtils.equals(action, "android.taobao.agoo.intent.REGISTER")){
                    handleRegister(intent,packagePath);
                }else if(TextUtils.equals(action, "android.taobao.agoo.intent.UNREGISTER")){
                    handleUnregister(intent,packagePath);
                }else if(TextUtils.equals(action, "android.taobao.agoo.intent.GET_SUBSCIRBE")){
                    handleGetSubscribe(intent,packagePath);
                }else if(TextUtils.equals(action, "android.taobao.agoo.intent.UPDATE_SUBSCIRBE")){
                    handleUpdateSubscribe(intent, packagePath);
                }else if(TextUtils.equals(action, "android.taobao.agoo.intent.UPDATE_CONFIG")){
                    handleUpdateConfig(intent,packagePath);
                }else if(TextUtils.equals(action, "android.taobao.agoo.intent.BIND_USER")){
                    handleBindUser(intent,packagePath);
                }else if(TextUtils.equals(action, "android.taobao.agoo.intent.UNBIND_USER")){
                    handleUnbindUser(intent,packagePath);
                }else if(TextUtils.equals(action, "android.taobao.agoo.intent.GET_MSG_CONTENT")){
                    handleMsgContent(intent,packagePath);
                }
            }
        }
    }
    
    /**
     * Java-serializes the ClientInfo, Base64-encodes the bytes and stores the text under "info"
     * plus the index, for example "info0" for index 0. commit writes synchronously, and an
     * IOException only logs, leaving that slot unwritten.
     */
    private void saveInfo(ClientInfo info,int index){
        SharedPreferences storage = getSharedPreferences(AGOO_INFO_STORAGE,0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(info);
            String productBase64 = new String(Base64.encodeBase64( baos
                    .toByteArray()));
            SharedPreferences.Editor editor = storage.edit();
            editor.putString(KEY_INFO_PREFIX+index, productBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the "count" written by onDestroy and decodes the slots "info0" up to "info(count-1)".
     * Missing or empty slots are skipped, and a slot that fails to deserialize is logged and
     * skipped. Each restored client gets a fresh MsgCenter and has its stored config applied
     * again. Its register flag is whatever was serialized.
     */
    private void restoreInfo(){
        SharedPreferences storage = getSharedPreferences(AGOO_INFO_STORAGE,0);
        int count = storage.getInt(KEY_COUNT, 0);
        TaoLog.Logd(TAG, "restoreInfo count = "+count);
        for(int i=0;i<count;i++){
          String str =  storage.getString(KEY_INFO_PREFIX+i, null);
          if(!TextUtils.isEmpty(str)){
              byte[] base64 = Base64.decodeBase64(str.getBytes());
              ByteArrayInputStream bais = new ByteArrayInputStream(base64);
              ObjectInputStream bis;
            try {
                bis = new ObjectInputStream(bais);
                try {
                    ClientInfo info = (ClientInfo)bis.readObject();
                    if(info != null){
                        mInfoMap.put(info.packagePath, info);
                        // The MsgCenter is always rebuilt here rather than taken from the stored
                        // object, so observers are attached to this service instance.
                        info.msgCenter = newMsgCenter(info.appVersion,info.packagePath,info.appKey);
                        updateConfig(info);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
              
          }
        }
    }
    
    /**
     * Clears the whole preference file first, so slots left from an earlier, larger run cannot be
     * read back. It then writes the new count, then destroys and saves each client at its array
     * index. The order matters because restoreInfo trusts count to bound the indices.
     */
    @Override
    public void onDestroy() {
        SharedPreferences storage = getSharedPreferences(AGOO_INFO_STORAGE,0);
        SharedPreferences.Editor editor = storage.edit();
        editor.clear();
        editor.commit();
        Object[] objs = mInfoMap.entrySet().toArray();
        editor = storage.edit();
        editor.putInt(KEY_COUNT, objs.length);
        editor.commit();
        for(int i=0;i<objs.length;i++){
            Object obj = objs[i];
            ClientInfo info = ((Map.Entry<String,ClientInfo>)obj).getValue();
            info.destroy();
            saveInfo(info,i);
        }
        try{
            if(mNetworkReceiver != null){
                unregisterReceiver(mNetworkReceiver);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        try{
            if(mBatteryReceiver != null){
                unregisterReceiver(mBatteryReceiver);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Binding is not supported; clients talk to the service only through start intents and
     * broadcast replies.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    

    

    

    /**
     * Checks run in order: a missing app key, then a package that is already present, then any
     * other client present. For the first client, it blocks on the device ID future. If no ID
     * results, it reports ERROR_CREATE_DEVICE_ID. Otherwise it stores the client and asks
     * MsgCenter to register the device. The success reply comes later, through onRegister.
     */
    private void handleRegister(Intent intent,String packagePath){
        String appKey = intent.getStringExtra("app_key");//参数错误
        if(TextUtils.isEmpty(appKey)){
            sendRegisterRet(packagePath,"ER_PARAM_APP_KEY");
        }else if(mInfoMap.containsKey(packagePath)){
            sendRegisterRet(packagePath, "ERROR_ALREADY_REGISTERED");
        }else if (mInfoMap.size() >= 1){
            sendRegisterRet(packagePath, "ERROR_NOT_SUPPORT_MULTI_DEVICE");
        }else{
            ClientInfo info = new ClientInfo();
            //设置参数
            info.packagePath = packagePath;
            //设置DeviceID
            Future<String> deviceID = mDeviceIDManager.getDeviceID(this,appKey);
            // get() blocks the calling thread until the ID is ready. Interruption or failure
            // leaves deviceID null, which the next check turns into ERROR_CREATE_DEVICE_ID.
            try {
                info.deviceID = deviceID.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(info.deviceID)){
                sendRegisterRet(packagePath, "ERROR_CREATE_DEVICE_ID");
            }else{
                // The client goes into the map before registerDevice runs, because the ILogin and
                // IDeviceID callbacks built in newMsgCenter look the device ID up in mInfoMap by
                // package path.
                mInfoMap.put(packagePath, info);
                
                info.appKey = appKey ;
                String version = intent.getStringExtra("version");
                info.appVersion = version;
                //设置MsgCenter的监听，初始化msgcenter
                info.msgCenter = newMsgCenter(version,packagePath,appKey);
                
                
                HashMap<String,String> config  = (HashMap<String,String>)intent.getSerializableExtra("config");
                info.config = config;
                updateConfig(info);
                
                // register stays false until onRegister sees SUCCESS, so until then the other
                // handlers answer ERROR_NOT_REGISTERED.
                info.msgCenter.registerDevice();
            }
        }
    }
    /**
     * Removes the client if present and replies with SUCCESS or ERROR_NOT_REGISTERED. The service
     * stops itself whenever the map ends up empty, even when the caller was never registered.
     */
    private void handleUnregister(Intent intent, String packagePath){
        String ret = "ERROR_NOT_REGISTERED";
        if(mInfoMap.containsKey(packagePath)){
            ret = "SUCCESS";
            ClientInfo info = mInfoMap.get(packagePath);
            unregister(info);
        }
        if(mInfoMap.isEmpty()){
            stopSelf();
        }
        Intent intent1 = new Intent("android.taobao.agoo.intent.UNREGISTRATION");
        intent1.putExtra("ret_code", ret);
        intent1.addCategory(packagePath);
        sendOrderedBroadcast(intent1, packagePath+PERMISSION_POSTFIX);
    }

    /**
     * Only a client whose registration MsgCenter confirmed may fetch subscriptions. The actual
     * reply is sent later by onSubscribe, and only the failure is answered here.
     */
    private void handleGetSubscribe(Intent intent , String packagePath){
        ClientInfo info = mInfoMap.get(packagePath);
        if(info != null && info.register){
            MsgCenter.SUBSCRIBE_TYPE type = MsgCenter.SUBSCRIBE_TYPE.getType(intent.getStringExtra("subcribe_type"));
            info.msgCenter.fetchSubscribe(type);
        }else{
            Intent intent1 = new Intent("android.taobao.agoo.intent.GET_SUBSCIRBE");
            intent1.putExtra("ret_code", "ERROR_NOT_REGISTERED");
            intent1.addCategory(packagePath);
            sendOrderedBroadcast(intent1, packagePath+PERMISSION_POSTFIX);
        }
    }
    
    /**
     * Same pattern as handleGetSubscribe: the status string and subscription list go to MsgCenter,
     * and onUpdateSubscribe sends the result.
     */
    private void handleUpdateSubscribe(Intent intent , String packagePath){
        ClientInfo info = mInfoMap.get(packagePath);
        if(info != null && info.register){
            MsgCenter.SUBSCRIBE_STATUS status = MsgCenter.SUBSCRIBE_STATUS.getStatus(intent.getStringExtra("subcribe_status"));
            ArrayList<Subscibe> list = intent.getParcelableArrayListExtra("subcribe_list");
            info.msgCenter.updateSubscribe(status, list);
        }else{
            Intent intent1 = new Intent("android.taobao.agoo.intent.UPDATE_SUBSCIRBE");
            intent1.putExtra("ret_code", "ERROR_NOT_REGISTERED");
            intent1.addCategory(packagePath);
            sendOrderedBroadcast(intent1, packagePath+PERMISSION_POSTFIX);
        }
    }
    
    /**
     * Replaces the stored config, applies it at once, and echoes it back with SUCCESS. Unlike the
     * other requests, this one is answered directly rather than through an observer.
     */
    private void handleUpdateConfig(Intent intent , String packagePath){
        ClientInfo info = mInfoMap.get(packagePath);
        if(info != null && info.register){
            HashMap<String,String> config  = (HashMap<String,String>)intent.getSerializableExtra("config");
            info.config = config;
            updateConfig(info);
            Intent intent1 = new Intent("android.taobao.agoo.intent.UPDATE_CONFIG");
            intent1.putExtra("ret_code", "SUCCESS");
            intent1.putExtra("config", config);
            intent1.addCategory(packagePath);
            sendOrderedBroadcast(intent1, packagePath+PERMISSION_POSTFIX);
        }else{
            Intent intent1 = new Intent("android.taobao.agoo.intent.UPDATE_CONFIG");
            intent1.putExtra("ret_code", "ERROR_NOT_REGISTERED");
            intent1.addCategory(packagePath);
            sendOrderedBroadcast(intent1, packagePath+PERMISSION_POSTFIX);
        }
    }
    
    /**
     * Each setting is parsed in its own try block, so a missing or non-numeric value skips only
     * that setting. Integer.parseInt throws NumberFormatException on null as well as on bad text.
     */
    private void updateConfig(ClientInfo info){
        if(info != null){
            HashMap<String,String> config;
            if((config  = info.config)!= null){
                try{
                    // start_time and end_time are applied together; if either fails to parse,
                    // setInterval is not called at all.
                    int start = Integer.parseInt(config.get("start_time"));
                    int end = Integer.parseInt(config.get("end_time"));
                    info.msgCenter.setInterval(start, end);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
                try{
                    int interval = Integer.parseInt(config.get("pull_interval"));
                    info.msgCenter.setPullInterval(interval);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
                try{
                    // For example, push "1" gives mode 0 (push) and "0" gives mode 1 (pull). The
                    // mode is kept in info.mode so NetworkReceiver can restore it later.
                    int push = Integer.parseInt(config.get("push"));
                    //push>0为push模式(0)，否则为pull模式(1)
                    info.mode = (push>0 ? 0 : 1);
                    info.msgCenter.setMode(info.mode);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
                try{
                    // For example, "1" enables header-only messages and "0" disables them.
                    int only = Integer.parseInt(config.get("msg_head_only"));
                    info.msgCenter.setMsgHeadOnly(only > 0);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * The token is stored first because the ILogin given to MsgCenter reads it through getSid
     * during bind. onBind sends the result.
     */
    private void handleBindUser(Intent intent , String packagePath){
        ClientInfo info = mInfoMap.get(packagePath);
        if(info != null && info.register){
            info.token = intent.getStringExtra("token");
            info.msgCenter.bind();//切换用户
        }else{
            Intent intent1 = new Intent("android.taobao.agoo.intent.BIND_USER");
            intent1.putExtra("ret_code", "ERROR_NOT_REGISTERED");
            intent1.addCategory(packagePath);
            sendOrderedBroadcast(intent1, packagePath+PERMISSION_POSTFIX);
        }
    }
    
    /**
     * The token is cleared before unbind, so getSid returns null from then on. onUnbind sends the
     * result.
     */
    private void handleUnbindUser(Intent intent, String packagePath){
        ClientInfo info = mInfoMap.get(packagePath);
        if(info != null && info.register){
            
            info.token = null;
            info.msgCenter.unbind();//切换用户
        }else{
            Intent intent1 = new Intent("android.taobao.agoo.intent.UNBIND_USER");
            intent1.putExtra("ret_code", "ERROR_NOT_REGISTERED");
            intent1.addCategory(packagePath);
            sendOrderedBroadcast(intent1, packagePath+PERMISSION_POSTFIX);
        }
    }
    
    /**
     * Asks MsgCenter for the content of the given message ids; onMessagesContent delivers them.
     */
    private void handleMsgContent(Intent intent, String packagePath){
        ClientInfo info = mInfoMap.get(packagePath);
        if(info != null && info.register){
            String[] ids = intent.getStringArrayExtra("message_ids");
            info.msgCenter.getMsgContent(ids);
        }else{
            Intent intent1 = new Intent("android.taobao.agoo.intent.MESSAGE_CONTENT");
            intent1.putExtra("ret_code", "ERROR_NOT_REGISTERED");
            intent1.addCategory(packagePath);
            sendOrderedBroadcast(intent1, packagePath+PERMISSION_POSTFIX);
        }
    }
    
    /**
     * Initializes the MsgCenter from getInstance() for this client and attaches both observers.
     * The login and device ID callbacks look the client up in mInfoMap on every call rather than
     * capturing it, so they see later token changes. They return null once the client has been
     * removed.
     */
    private MsgCenter newMsgCenter(String version,final String packagePath , String appKey){
        MessageObserver observer = new MessageObserverImpl(packagePath);
        MsgCenterObserver observer1 = new MsgCenterObserverImpl(packagePath);
        MsgCenter msgCenter = MsgCenter.getInstance();
        msgCenter.init(getApplication(), PUSH_URL, PULL_URL, new ILogin() {
            
            // Only the session token is supplied; nick and ecode are always null.
            @Override
            public String getSid() {
                ClientInfo info = mInfoMap.get(packagePath);
                return  (info != null)?info.token:null;
            }
            
            @Override
            public String getNick() {
                return null;
            }
            
            @Override
            public String getEcode() {
                return null;
            }
        }, new MsgCenter.IDeviceID() {
            
            @Override
            public String getDeviceId() {
                ClientInfo info = mInfoMap.get(packagePath);
                return (info != null)?info.deviceID:null;
            }
        }, version, appKey);
        msgCenter.registerMessageObserver(observer);
        msgCenter.registerMsgCenterObserver(observer1);
        return msgCenter;
    }
    
    /**
     * Registration results, whether immediate refusals or the later onRegister answer, all go out
     * under the REGISTRATION action.
     */
    private void sendRegisterRet(String packagePath,String ret){
        Intent intent = new Intent("android.taobao.agoo.intent.REGISTRATION");
        intent.putExtra("ret_code", ret);
        intent.addCategory(packagePath);
        sendOrderedBroadcast(intent,packagePath+PERMISSION_POSTFIX);
    }
    
    /**
     * Destroys the client's resources before dropping it from the map. A null client is ignored.
     */
    private void unregister(final ClientInfo info){
        if(info != null){
            info.destroy();
            mInfoMap.remove(info.packagePath);
        }
    }
    
    /**
     * Maps a raw MsgCenter code to the code reported to the app, and may drop the client as a side
     * effect. For example, SUCCESS for a client whose register flag is still false becomes
     * ERROR_NOT_REGISTERED. An internal error, or one of the three listed server codes, becomes
     * ERROR_REGISTERED_OUT_OF_DATE and unregisters the client.
     */
    private String dealWithRetCode(String code,String packagePath){
        ClientInfo info = mInfoMap.get(packagePath);
        // A client missing from the map is treated as not registered, whatever the server said.
        if(info == null || (!info.register && TextUtils.equals(code, "SUCCESS")))
            code = "ERROR_NOT_REGISTERED";
        if(RetCode.isInterError(code) || TextUtils.equals(code, "ER_BIZ_BIND_USER_FAIL_NOT_REGISTER") || TextUtils.equals(code, "ER_USER_PUSHTOKEN_INVALID") || TextUtils.equals(code, "ER_BIZ_UPDATE_USER_INFO_FAIL")){
            code = "ERROR_REGISTERED_OUT_OF_DATE";
            unregister(info);
        }
        // On ER_DEVICE_APP_NOT_MATCH, the device ID manager is asked to clear the ID it keeps for
        // this client's app key.
        if(TextUtils.equals(code, "ER_DEVICE_APP_NOT_MATCH")){
            mDeviceIDManager.clear(this, info.appKey);
        }
        return code;
    }
    
    /**
     * Forwards pushed or pulled messages to the owning app as MESSAGE broadcasts, together with
     * the translated return code.
     */
    class MessageObserverImpl implements MessageObserver{

        private static final String TAG = "MessageObserverImpl";
        private String mPackagePath;

        public MessageObserverImpl(String packagePath){
            mPackagePath = packagePath;
        }
        
        @Override
        public int onMessages(String ret, Message[] messages) {
            TaoLog.Logd(TAG, "onPushMessage");
            ClientInfo info = mInfoMap.get(mPackagePath);
            // The code is translated before the mode check, so an error that also unregistered the
            // client is seen here. A failure while in push mode (0) drops MsgCenter to pull mode
            // (1), but info.mode is left unchanged.
            String code = dealWithRetCode(ret, mPackagePath);
            //push模式(0)下出错时切换到pull模式(1)
            if(info != null && info.msgCenter != null && info.msgCenter.getMode() == 0 && !TextUtils.equals(code, "SUCCESS")){
                info.msgCenter.setMode(1);
            }
            Intent intent = new Intent("android.taobao.agoo.intent.MESSAGE");
            intent.putExtra("messages", messages);
            intent.putExtra("ret_code", code);
            intent.addCategory(mPackagePath);
            AgooService.this.sendOrderedBroadcast(intent, mPackagePath+PERMISSION_POSTFIX);
            return 0;
        }
        
    }
    
    /**
     * Turns each asynchronous MsgCenter result into a broadcast to the owning package. Every
     * callback passes the code through dealWithRetCode first.
     */
    class MsgCenterObserverImpl implements MsgCenterObserver{
        private static final String TAG = "MsgCenterObserverImpl";
        private String mPackagePath;
        public MsgCenterObserverImpl(String packagePath){
            mPackagePath = packagePath;
        }
        
        /**
         * The list is cast to ArrayList because the Intent extra API accepts only that type.
         */
        @Override
        public int onSubscribe(String ret, MsgCenter.SUBSCRIBE_STATUS status, List<Subscibe> list) {
            TaoLog.Logd(TAG , "fetchSubcribe");
            String code = dealWithRetCode(ret,mPackagePath);
            Intent intent = new Intent("android.taobao.agoo.intent.GET_SUBSCIRBE");
            intent.putExtra("ret_code", code);
            if(list != null){
                intent.putParcelableArrayListExtra("subcribe_list", (ArrayList<Subscibe>)list);
            }
            if(status != null){
                intent.putExtra("subcribe_status", status.toString());
            }
            intent.addCategory(mPackagePath);
            AgooService.this.sendOrderedBroadcast(intent,mPackagePath+PERMISSION_POSTFIX);
            return 0;
        }

        /**
         * Mirrors onSubscribe but replies under the UPDATE_SUBSCIRBE action.
         */
        @Override
        public int onUpdateSubscribe(String ret, MsgCenter.SUBSCRIBE_STATUS status,
                List<Subscibe> list) {
            TaoLog.Logd(TAG, "updateSubcribe");
            String code = dealWithRetCode(ret,mPackagePath);
            Intent intent = new Intent("android.taobao.agoo.intent.UPDATE_SUBSCIRBE");
            intent.putExtra("ret_code", code);
            if(list != null){
                intent.putParcelableArrayListExtra("subcribe_list", (ArrayList<Subscibe>) list);
            }
            if(status != null){
                intent.putExtra("subcribe_status", status.toString());
            }
            intent.addCategory(mPackagePath);
            AgooService.this.sendOrderedBroadcast(intent,mPackagePath+PERMISSION_POSTFIX);
            return 0;
        }

        /**
         * The register flag is set before dealWithRetCode runs; otherwise a SUCCESS would be
         * rewritten to ERROR_NOT_REGISTERED. Message reception starts right away on success.
         */
        @Override
        public int onRegister(String ret) {
            TaoLog.Logd(TAG, "onRegister");
            ClientInfo info = mInfoMap.get(mPackagePath);
            if(TextUtils.equals(ret, "SUCCESS")){
                info.register = true;
                info.msgCenter.startReceiveMsg();
            }
            String code = dealWithRetCode(ret,mPackagePath);
            // dealWithRetCode may already have removed the client, so it is unregistered here only
            // if the same object is still mapped. This avoids destroying it twice.
            if(!TextUtils.equals(code, "SUCCESS") && mInfoMap.get(mPackagePath) == info){
                unregister(info);
            }
            sendRegisterRet(mPackagePath,code);
            return 0;
        }

        /**
         * Reports the outcome of the bind started by handleBindUser.
         */
        @Override
        public int onBind(String ret) {
            TaoLog.Logd(TAG, "onBind");
            String code = dealWithRetCode(ret,mPackagePath);
            Intent intent1 = new Intent("android.taobao.agoo.intent.BIND_USER");
            intent1.putExtra("ret_code", code);
            intent1.addCategory(mPackagePath);
            AgooService.this.sendOrderedBroadcast(intent1,mPackagePath+PERMISSION_POSTFIX);
            return 0;
        }

        /**
         * Delivers the content fetched by handleMsgContent under the MESSAGE_CONTENT action, the
         * same action used for its not-registered reply.
         */
        @Override
        public int onMessagesContent(String ret, Message[] messages) {
            TaoLog.Logd(TAG, "onMessagesContent");
            String code = dealWithRetCode(ret,mPackagePath);
            Intent intent = new Intent("android.taobao.agoo.intent.MESSAGE_CONTENT");
            intent.putExtra("ret_code", code);
            intent.putExtra("messages", messages);
            intent.addCategory(mPackagePath);
            AgooService.this.sendOrderedBroadcast(intent,mPackagePath+PERMISSION_POSTFIX);
            return 0;
        }

        /**
         * Reports the outcome of the unbind started by handleUnbindUser.
         */
        @Override
        public int onUnbind(String ret) {
            TaoLog.Logd(TAG, "onUnbind");
            String code = dealWithRetCode(ret,mPackagePath);
            Intent intent1 = new Intent("android.taobao.agoo.intent.UNBIND_USER");
            intent1.putExtra("ret_code", code);
            intent1.addCategory(mPackagePath);
            AgooService.this.sendOrderedBroadcast(intent1,mPackagePath+PERMISSION_POSTFIX);
            return 0;
        }
        
    }
    
    /**
     * When any network becomes available, it puts every registered client back into the mode from
     * its config and restarts reception. This undoes a fallback to pull mode made by the message
     * observer or the battery receiver.
     */
    class NetworkReceiver extends BroadcastReceiver {
        private NetworkReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            //-1: 无网络, 1: wifi, 2: gprs
            int mNetworkType = -1;
            // Wi-Fi is checked first and mobile only if Wi-Fi is not connected, so the network
            // type ends up 1, 2 or -1.
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connMgr != null){
                NetworkInfo info;
                info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(info != null){
                  NetworkInfo.State ws = info.getState();
                  if(NetworkInfo.State.CONNECTED == ws){
                      mNetworkType = 1;
                  }
                }
                if(mNetworkType != 1){
                    info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if(info != null) {
                        NetworkInfo.State gs = info.getState();
                        TaoLog.Logd(TAG, "NetworkChangeListener state gprs:"+gs.toString());
                        if(NetworkInfo.State.CONNECTED == gs){
                            mNetworkType = 2;
                        }
                    }
                }
                // A disconnect (-1) does nothing. Only a connected network triggers the restart.
                if(mNetworkType != -1){
                    if(mInfoMap != null){
                        Object[] objs = mInfoMap.entrySet().toArray();
                        for(Object obj : objs){
                            ClientInfo client = ((Map.Entry<String,ClientInfo>)obj).getValue();
                            if(client != null && client.register){
                                client.msgCenter.setMode(client.mode);
                                client.msgCenter.startReceiveMsg();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Switches registered clients to pull mode when the battery falls below 15 percent, and back
     * to push mode when it recovers. It does not touch client.mode.
     */
    class BatteryReceiver extends BroadcastReceiver{
        private static final String TAG = "PushPolicyImp";
        /**
         * Percentage threshold, compared against the level scaled to 0 to 100.
         */
        private static final int THRESHOLD = 15;
        private boolean mBatteryOK = true;

        private BatteryReceiver() {}
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, level 28 with scale 200 gives 14, below the threshold, while level 30
            // gives 15, which counts as OK. Missing extras leave the level at -1, which counts as
            // low battery.
            if(TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)){
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                if(rawlevel >= 0 && scale > 0){
                    level = (rawlevel * 100) / scale;
                }
                boolean old = mBatteryOK;;
                if(level < THRESHOLD){
                    mBatteryOK = false;
                }else{
                    mBatteryOK = true;
                }
                // Only a change of state acts. Since mBatteryOK starts true, the first sticky
                // broadcast after registration changes nothing unless the battery is already low.
                if(old != mBatteryOK){
                    TaoLog.Logd(TAG, "onReceive "+Intent.ACTION_BATTERY_CHANGED +" restart");
                    if(mInfoMap != null){
                        Object[] objs = mInfoMap.entrySet().toArray();
                        for(Object obj : objs){
                            ClientInfo client = ((Map.Entry<String,ClientInfo>)obj).getValue();
                            if(client != null && client.register){
                                //电量充足用push模式(0)，否则用pull模式(1)
                                client.msgCenter.setMode(mBatteryOK?0:1);
                            }
                        }
                    }
                }
            }
        }
    }
    
}
