/*
 * Builds an MTOP URL from mApi, mVersion, an optional sid and ecode, and selected data parameters,
 * always against the global base URL. Subclasses supply getSid, getEcode, generateCustomParam and
 * syncCustomPaser, which all return null here. syncPaser has two paths. One hands the reply's data
 * JSON to syncCustomPaser and reads error fields from ApiResponse. The other parses the bytes with
 * fastjson into the class set by setDoClass.
 */
package android.taobao.apirequest;

import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.StringUtils;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

public class MTopDLConnectorHelper implements DLConnectorHelper {

	public static final String API_KEY = "api";
	public static final String VERSION_KEY = "v";
	public static final String SID_KEY = "sid";
	public static final String ECODE_KEY = "ecode";
	private static final String TAG = "MTopDLConnectorHelper";
	public String mApi;
	public String mVersion;
	private Class<?> mDoClass;
	protected boolean mNeedCustomParser = false;
	protected Parameter mParam;
	/**
	 * One request object is reused, so getApiUrl clears its parameters first; without that, params
	 * from an earlier call would carry over.
	 */
	protected TaoApiRequest mRequest = new TaoApiRequest();
	String baseUrl;

	protected String getSid() {
		return null;
	}

	protected String getEcode() {
		return null;
	}

	public String getApiUrl() {
		mRequest.resetParams();
		mRequest.addParams(API_KEY, mApi);
		mRequest.addParams(VERSION_KEY, mVersion);
		String sid = getSid();
		android.taobao.util.TaoLog.Logd("test",
				"MTopDLConnectorHelper--getApiUrl==" + sid);

		String ecode = getEcode();
		// An empty or null sid or ecode is left out of the URL.
		if (!StringUtils.isEmpty(sid)) {
			mRequest.addParams(SID_KEY, sid);
		}
		if (!StringUtils.isEmpty(ecode)) {
			mRequest.addParams(ECODE_KEY, ecode);
		}
		// Only keys listed by generateCustomParam and also present in mParam are sent. The base
		// hook returns null, so by default no data parameters are added.
		if (mParam != null) {
			List<String> keys = generateCustomParam();
			if (keys != null) {
				for (String key : keys) {
					if (mParam.containsKey(key)) {
						mRequest.addDataParam(key, mParam.getValue(key));
					}
				}
			}
		}
		return mRequest.generalRequestUrl(TaoSDK.SDKGlobal.sApiBaseUrl);
	}

	protected List<String> generateCustomParam() {
		return null;
	}

	public Class<?> getDoClass() {
		return mDoClass;
	}

	public void setDoClass(Class<?> cls) {
		mDoClass = cls;
	}

	protected Object syncCustomPaser(JSONObject result) {
		return null;
	}

	public void setNeedCustomParser(boolean flag) {
		this.mNeedCustomParser = flag;
	}

	public MTopDLConnectorHelper() {

	}

	public Object syncPaser(byte[] all) {
		String allStr = all != null ? new String(all) : null;
		android.taobao.util.TaoLog.Logd(TAG, "result : " + allStr);
		Object o = null;
		ApiResult result = null;
		if (all != null && all.length != 0) {
			try {
				android.taobao.util.TaoLog.Logd("test",
						" MTopDLConnectorHelper--syncPaser()--mNeedCustomParser=="
								+ mNeedCustomParser);
				// In custom mode the result code is 200 whatever the reply says. Errors come only
				// through errCode and errDescription, and a null from syncCustomPaser becomes the
				// result data.
				if (mNeedCustomParser) {
					// 由子类对返回的data部分做自定义解析
					ApiResponse response = new ApiResponse();
					response.parseResult(allStr);

					JSONObject jsObj = response.data;
					o = syncCustomPaser(jsObj);

					result = response2ApiResult(response, o);
					android.taobao.util.TaoLog.Logd("test",
							"MTopDLConnectorHelper--syncPaser()--errCode=="
									+ result.errCode);

				} else {
					Class<?> className = getDoClass();
					// With no class set, o stays null and object2ApiResult returns a -1000 result.
					if (className != null) {
						o = JSON.parseObject(all, className);
					}
					result = object2ApiResult(o);
				}
			} catch (Exception e) {
				android.taobao.util.TaoLog.Loge(TAG, "PARSE EXCEPTION");
				result = new ApiResult(-1000);
			}
		} else {
			android.taobao.util.TaoLog.Loge(TAG,
					"PARSE INPUT PARMA IS NULL OR LENGHT = 0");
			result = new ApiResult(-1000);
		}
		return result;
	}

	protected ApiResult object2ApiResult(Object o) {
		ApiResult result;
		if (o != null && o instanceof BaseOutDo) {
			BaseOutDo out = (BaseOutDo) o;
			result = new ApiResult(200);
			result.data = out;
			String[] ret = out.getRet();
			if (ret != null && ret.length > 0) {
				ApiResponse response = new ApiResponse();
				response.parserRet(ret);
				result.errCode = response.errCode;
				result.errDescription = response.errInfo;
			} else {
				android.taobao.util.TaoLog.Loge(TAG,
						"PARSE RET IS NULL OR LENGTH IS ZERO ");
				result.resultCode = -1000;
			}
		} else {
			android.taobao.util.TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL ");
			result = new ApiResult(-1000);
		}
		return result;
	}

	/**
	 * The code is always 200; the outcome is carried only in errCode and errDescription.
	 */
	protected ApiResult response2ApiResult(ApiResponse response, Object data) {
		ApiResult result = new ApiResult(200);
		result.data = data;
		result.errCode = response.errCode;
		result.errDescription = response.errInfo;
		return result;
	}

	@Override
	public void setParam(Parameter param) {
		mParam = param;
	}

}
