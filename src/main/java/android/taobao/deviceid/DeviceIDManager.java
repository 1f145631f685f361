/*
 * Finds a device ID in three steps: the in-memory field, then JSON stored in private shared
 * preferences, then a blocking remote request whose result is saved back to preferences.
 * getDeviceID runs these steps on a background thread and returns a Future, while getLocalDeviceID
 * runs only the first two on the caller's thread. The stored "created" flag, read while loading
 * preferences, decides whether the remote request marks the device as new. clear empties memory
 * and the stored JSON but leaves that flag in place.
 */
package android.taobao.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.common.i.IDeviceIDManager;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.core.Device;
import com.taobao.statistic.core.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import mtop.sys.newDeviceId.Data;
import mtop.sys.newDeviceId.Request;
import mtop.sys.newDeviceId.Response;

import org.json.JSONObject;

/**
 * 获取DeviceID
 */
public class DeviceIDManager implements IDeviceIDManager {
	private static final String DEVICEID = "deviceId";
	private static final String TAG = "DeviceIdManager";

	/**
	 * 最后一次服务器返回的deviceid
	 */
	private String mDeviceId;
	
	private static DeviceIDManager sInstance;  
	/**
	 * The single instance is created lazily, and synchronized makes concurrent first calls get the
	 * same object.
	 */
	public synchronized static DeviceIDManager getInstance() {   
		if (sInstance == null) {  
			sInstance = new DeviceIDManager();  
		}  
		return sInstance;  
	} 

	private static final String DEVICEID_STORE = "deviceId_store";
	private static final String DEVICEID_JSONINFO = "deviceId_jsoniInfo";

	/**
	 * Set to true only when preferences show the created flag as "1"; nothing here sets it back to
	 * false.
	 */
	private boolean mCreated;
	private static final String DEVICEID_CREATED = "deviceId_created";
	
	private DeviceIDManager(){
		
	}
	
	
	@Override
	public void clear(Context context, String appKey) {
		mDeviceId = null;
		deleteDeviceID(context);
	}



	private String getRemoteDeviceID(final Context context) {
		Request request=new Request();
		Device device=DeviceInfo.getDevice(context);
		// The three device identifiers are joined with no separator into one string.
		String device_global_id=device.getUdid()+device.getImei()+device.getImsi();
		request.setDevice_global_id(device_global_id);
		// Reports a new device until a stored created flag of "1" has been read.
		request.setNew_device(!mCreated);
		MTOPConnectorHelper ch=new MTOPConnectorHelper(Response.class);
		ch.setInputObj(request);
		
		Object obj = ApiRequestMgr.getInstance().syncConnect(ch,null);
		String ret = null;
		// A null or non-ApiResult response returns null and saves nothing.
		if (obj!=null && obj instanceof ApiResult) {
			ApiResult result=(ApiResult)obj;
			// Both transport success and API success are needed before the ID is read and saved.
			if (result.isSuccess() && result.isApiSuccess()) {
				Response response = (Response) ((ApiResult)obj).data;
				Data data=(Data)response.getData();
				ret = data.getDevice_id();
				saveDeviceID(context, ret);
			}
		}
		return ret;
	}

	private String getSharePreferenceDeviceID(Context context) {
		String deviceId = null;
		if(context != null){
		SharedPreferences storage= context.getSharedPreferences(DEVICEID_STORE,Context.MODE_PRIVATE);
		String deviceInfo=storage.getString(DEVICEID_JSONINFO, "");
		// The flag defaults to "0" when it has never been written.
		String deviceInfoStr=storage.getString(DEVICEID_CREATED, "0");
		if(TextUtils.equals(deviceInfoStr,"1"))
			mCreated = true;
		
		TaoLog.Logi(TAG, "mydeviceId  getSharedPreferences  deviceInfo:"+deviceInfo);
		if (!TextUtils.isEmpty(deviceInfo)) {
			//解析Json
			try {
				JSONObject jsonObject=new JSONObject(deviceInfo);
				// optString gives "" when the key is missing, which callers treat as no ID; a
				// parse error is printed and leaves deviceId null.
				deviceId=jsonObject.optString(DEVICEID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
		return deviceId;
	}


	private void saveDeviceID(Context context, String deviceId) {
		mDeviceId = deviceId;
		Map<String, String> deviceIdInfo=new HashMap<String, String>();
		deviceIdInfo.put(DEVICEID, deviceId);
		SharedPreferences storage=context.getSharedPreferences(DEVICEID_STORE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=storage.edit();
		//生成Json
		JSONObject json = new JSONObject(deviceIdInfo);
		
		
		TaoLog.Logi(TAG, "mydeviceId savejson:"+json.toString());
		String deviceinfo=json.toString();
		editor.putString(DEVICEID_JSONINFO, deviceinfo);
		// Each save marks the device as created, so later remote requests send new_device as
		// false.
		editor.putString(DEVICEID_CREATED, "1");
		editor.commit();

	}

	private void deleteDeviceID(Context context) {
		TaoLog.Logi(TAG, "deleteSharePreferenceId");
		SharedPreferences storage=context.getSharedPreferences(DEVICEID_STORE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=storage.edit();
		// Only the JSON is blanked; the created flag stays "1", so a re-fetch after clear reports
		// the device as not new once preferences are read.
		editor.putString(DEVICEID_JSONINFO, "");
		editor.commit();
	}

	@Override
	public Future<String> getDeviceID(final Context context, String appKey) {
		ExecutorService exec=Executors.newSingleThreadExecutor();
        FutureTask<String> future = new FutureTask<String>(
                        new Callable<String>()
                        {
                        @Override
                        public String call()
                        {  
                        	
                        	// Each later step runs only when the one before produced null or an
                        	// empty string.
                        	if(TextUtils.isEmpty(mDeviceId)){
                        		mDeviceId = getSharePreferenceDeviceID(context);
                        	}
                        	
                        	if(TextUtils.isEmpty(mDeviceId)){
                        		// The blocking network call runs on the executor thread, not on
                        		// the caller's thread.
                        		mDeviceId = getRemoteDeviceID(context);
                        	}
                        	
                        	return mDeviceId;
                            
                        }
                });   
        exec.execute(future);
		
		// The caller blocks only when it calls get on this Future.
		return future;
	}

	@Override
	public String getLocalDeviceID(Context context, String appKey) {
		
		// Never contacts the server, so it returns null or "" when nothing is cached or stored.
		if(TextUtils.isEmpty(mDeviceId)){
			mDeviceId = getSharePreferenceDeviceID(context);
    	}
		
		return mDeviceId;
	}
	
}
