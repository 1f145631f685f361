/*
 * Builds request URLs on top of ApiRequest from plain query parameters, static device identifiers
 * and data parameters, which are serialized together into a single JSON "data" value.
 * generalRequestUrl adds ttid, imei, imsi and a device id. When the server address contains the
 * configured API base URL, or signing is requested, it also adds a timestamp, app key and secret
 * and a computed sign. init should run before any URL is built, because until then imei and imsi
 * are still null when they are added.
 */
package android.taobao.tutil;

import android.content.Context;
import android.taobao.common.TaoSDK;
import android.taobao.connector.ApiRequest;
import android.taobao.deviceid.DeviceIDManager;
import android.taobao.util.PhoneInfo;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * TaoApi请求封装项
 * 
 *
 */
public class TaoApiRequest extends ApiRequest{
	private static String imsi;
	private static String imei;
	protected HashMap<String,String> dataParams=new HashMap<String,String>();
	
	public static void init(Context context){
		imei = PhoneInfo.getImei(context);
		imsi = PhoneInfo.getImsi(context);
	}
	
	public static boolean mIsSecuritySdk = false;
    
    public static void setSecuritySdk(boolean isSecuritySdk)
    {
        mIsSecuritySdk = isSecuritySdk;
    }
	
	/**
	 * Each element must be a Map.Entry with a String key and value, as produced by
	 * entrySet().toArray(); any other element type fails with ClassCastException.
	 */
	public void addParams(Object[] params){
    	if (params != null) {
    		for (int i=0; i<params.length; i++) {
    			addParams((String)((Map.Entry)params[i]).getKey(), (String)((Map.Entry)params[i]).getValue());
    	    }
        }
    }
	
	public void addDataParam(Object[] params){
    	if (params != null) {
    		for (int i=0; i<params.length; i++) {
    			addDataParam((String)((Map.Entry)params[i]).getKey(), (String)((Map.Entry)params[i]).getValue());
    	    }
        }
    }
	
	public void addDataParam(Map<String, String> params){
        if (params != null) {
            addDataParam(params.entrySet().toArray());
        }
    }
	
	/**
	 * Null keys or values are dropped without notice, and a repeated key replaces the earlier
	 * value.
	 */
	public void addDataParam(String key, String value){
        if(key!=null && value!=null){
            dataParams.put(key, value) ;
        }
    }
	
	
	/**
	 * Clears both maps so the instance can be reused, since generalRequestUrl adds into params
	 * each time it runs.
	 */
	public void resetParams() {
	     params.clear();
	     dataParams.clear();
	}
	
	public String generalRequestUrl(String serverAddress) {

		return generalRequestUrl(serverAddress,false);
	}
	
	public String generalRequestUrl(String serverAddress, boolean isNeedSign) {

		addParams("ttid", TaoSDK.SDKGlobal.sTTID);
		
		addParams("imei", imei);
		addParams("imsi", imsi);		
		String deviceId = DeviceIDManager.getInstance().getLocalDeviceID(
                TaoSDK.SDKGlobal.sContext, TaoSDK.SDKGlobal.sAppkey);
		if (!TextUtils.isEmpty(deviceId)) 
			addParams("deviceId", deviceId);
		// 有data参数时，以JSON形式加入data参数
		if(dataParams.size()>0){
		    processDataParam();
		}
		
		if (serverAddress.contains(TaoSDK.SDKGlobal.sApiBaseUrl)
				|| isNeedSign) {
			Date curDate = new Date();
			curDate.getTime();
			// An existing t is kept, so a timestamp supplied by the caller wins; otherwise the
			// current epoch milliseconds are used.
			if (!(params.containsKey("t"))) {
				addParams("t", String.valueOf(curDate.getTime()));
			}
			addParams("appKey", TaoSDK.SDKGlobal.sAppkey);
			// The secret sits in params only while getSign runs and is removed below, before the
			// parent builds the URL.
			addParams("appSecret", TaoSDK.SDKGlobal.sAppSecret);
			String signStr=getSign(serverAddress);
			super.addParams("sign", signStr);
		}
		if (params.containsKey("appSecret")) {
			params.remove("appSecret");
		}
		// 默认参数*号
		if (!(params.containsKey("v"))) {
			params.put("v", "*");
		}
		// ecode never reaches the built URL, whether or not a caller added it.
		if (params.containsKey("ecode")) {
			params.remove("ecode");
		}
		return super.generalRequestUrl(serverAddress);
	}
	
	protected void processDataParam(){
	    // The whole map becomes one JSON string, for example {"id":"5"}, stored as the single data
	    // parameter.
	    JSONObject jso = new JSONObject(dataParams);
	    String jsoStr = jso.toString();
	    super.addParams("data", jsoStr);
	}
	
	
}
