/*
 * Holds process-wide SDK settings in static SDKGlobal fields that request classes read directly:
 * app key, secret, API base URL, ttid and provider. init fills them and then initializes
 * TaoApiRequest and ApiRequestMgr. Requests built before init see null settings, and destroy shuts
 * down ApiRequestMgr only.
 */
package android.taobao.common;

import android.content.Context;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.IEcodeProvider;
import android.taobao.tutil.TaoApiRequest;

public class TaoSDK {

	public static class SDKGlobal {
		public static Context sContext;
		
		public static String sAppkey;
		public static String sAppSecret;
		public static String sApiBaseUrl;
		public static String sTTID;
		
		/**
		 * Defaults to "taobao". Only the seven-argument init changes it; the six-argument form
		 * leaves the current value.
		 */
		public static String sAppSaveFileRootDir = SDKConstants.STR_TAOBAO;

		public static String sVersion = null;
		public static IEcodeProvider sProvider;

		private SDKGlobal() {
		}
	}
	
	public final static class SDKConstants {
		private SDKConstants() {}
		public final static String PIC_SEPARATOR = "|";
		public final static String STR_TAOBAO = "taobao";
	}

	public static void init(Context context, String appkey, String appSecret,
			String api3Base, String ttid, IEcodeProvider provider) {

		// Plain unsynchronized statics: a second init call overwrites every setting for the whole
		// process.
		SDKGlobal.sContext = context;
		SDKGlobal.sAppkey = appkey;
		SDKGlobal.sAppSecret = appSecret;
		SDKGlobal.sApiBaseUrl = api3Base;
		SDKGlobal.sTTID = ttid;
		SDKGlobal.sProvider = provider;

		TaoApiRequest.init(context);

		ApiRequestMgr.getInstance().init(context);
	}

	/**
	 * @param saveFileRootDir
	 * 
	 * 改程序内部缓存根目录
	 * 
	 */
	public static void init(Context context, String appkey,
			String appSecret, String api3Base, String ttid,
			IEcodeProvider provider, String saveFileRootDir) {

		SDKGlobal.sContext = context;
		SDKGlobal.sAppkey = appkey;
		SDKGlobal.sAppSecret = appSecret;
		SDKGlobal.sApiBaseUrl = api3Base;
		SDKGlobal.sTTID = ttid;
		SDKGlobal.sProvider = provider;
		SDKGlobal.sAppSaveFileRootDir = saveFileRootDir;

		TaoApiRequest.init(context);

		ApiRequestMgr.getInstance().init(context);
	}

	/**
	 * 析构函数
	 */
	public static void destroy() {
		// SDKGlobal values stay as they are after destroy.
		ApiRequestMgr.getInstance().destroy();
	}


	private TaoSDK(){}
}
