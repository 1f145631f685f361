/*
 * Base DLConnectorHelper for MTOP calls that subclasses tailor through hook methods. getApiUrl
 * refills the reused mRequest with api and v, adds sid and ecode when the hooks return non-empty
 * values, and copies chosen entries of mParam as data params. It then builds the URL against
 * SDKGlobal.sApiBaseUrl. syncPaser either lets ApiResponse and syncCustomPaser handle the reply or
 * parses it into the class from setDoClass and maps it through object2ApiResult. All hooks return
 * null here, so a plain instance sends only api and v.
 */
package android.taobao.connector;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.BaseOutDo;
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
	private static final String TAG = "MTopDLConnectorHelper";

	private Class<?> mDoClass;

	/**
	 * api名称
	 */
	protected String mApi;

	/**
	 * 版本号
	 */
	protected String mVersion;
	
	protected Parameter mParam; 
	
	/**
	 * 是否自己处理解析结果
	 */
	protected boolean mNeedCustomParser = false;

	public static final String SID_KEY = "sid";
	public static final String VERSION_KEY = "v";
	public static final String API_KEY = "api";
	public static final String ECODE_KEY = "ecode";

	String baseUrl;
	/**
	 * One request object per helper, reused by every getApiUrl call.
	 */
	protected TaoApiRequest mRequest = new TaoApiRequest();

	protected String getSid() {
		return null;
	};

	protected String getEcode() {
		return null;
	};

	@Override
	public String getApiUrl() {
		// resetParams runs first on the reused mRequest, so the pairs added below belong to this
		// call only.
		mRequest.resetParams();
		mRequest.addParams(API_KEY, mApi);
		mRequest.addParams(VERSION_KEY, mVersion);

		String sid = getSid();
		String ecode = getEcode();
		if (!StringUtils.isEmpty(sid)) {
			mRequest.addParams(SID_KEY, sid);
		}

		if (!StringUtils.isEmpty(ecode)) {
			mRequest.addParams(ECODE_KEY, ecode);
		}

		// Only keys listed by generateCustomParam that mParam also contains are sent. For example,
		// keys [a, b] with mParam holding only b sends just b. The default list is null, so
		// nothing is added.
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

		// The global sApiBaseUrl is used here, not the baseUrl field.
		String mGetUrl = mRequest.generalRequestUrl(TaoSDK.SDKGlobal.sApiBaseUrl);
		return mGetUrl;
	}

	protected List<String> generateCustomParam() {
		return null;
	}

	/**
	 * @return the mDoClass
	 */
	public Class<?> getDoClass() {
		return mDoClass;
	}

	/**
	 * @param mDoClass
	 *            the mDoClass to set
	 */
	public void setDoClass(Class<?> mDoClass) {
		this.mDoClass = mDoClass;
	}

	/**
	 * Hook for the custom path. Returning null still yields a 200 result whose data is null.
	 */
	protected Object syncCustomPaser(JSONObject object) {
		return null;
	}
	
	/**
     * @param mNeedCustomParser the mNeedCustomParser to set
     */
    public void setNeedCustomParser(boolean mNeedCustomParser) {
        this.mNeedCustomParser = mNeedCustomParser;
    }

    /**
	 * 解析URL返回结果
	 * 
	 * @param all
	 *            URL返回内容
	 * @return 解析结果
	 */
	public Object syncPaser(byte[] all) {
		ApiResult rst;
		Object parserOutObj = null;
		// Null or empty input returns -1000 without any parsing.
		if (all == null || all.length == 0) {
			TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0");
			rst = new ApiResult(-1000);
			return rst;
		}
		String allStr = new String(all);
		TaoLog.Logd(TAG, "result : " + allStr);

		try {
		    // Custom path: ApiResponse parses the text, its data object goes to syncCustomPaser,
		    // and the response's errCode and errInfo are copied over.
		    if (mNeedCustomParser) {
		        ApiResponse response = new ApiResponse();
		        response.parseResult(allStr);
		        JSONObject jsObj = response.data;
		        Object obj = syncCustomPaser(jsObj);
		        rst = response2ApiResult(response, obj);
		    } else {
		        Class<?> clazz = getDoClass();
		        // Without a DO class, parserOutObj stays null and object2ApiResult turns that into
		        // -1000.
		        if (clazz != null) {
		            parserOutObj = JSON.parseObject(all, getDoClass());
		        }
		        rst = object2ApiResult(parserOutObj);
		    }
			
		} catch (Exception e) {
		    // Any exception from either path becomes -1000. No stack trace is printed.
		    TaoLog.Loge(TAG, "PARSE EXCEPTION");
			rst = new ApiResult(-1000);
		}

		return rst;
	}

	
	protected ApiResult object2ApiResult(Object parserOutObj) {
	    ApiResult rst;
        if (parserOutObj != null) {
            // An object that is not a BaseOutDo gets the same -1000 result and log as a null one.
            if (parserOutObj instanceof BaseOutDo) {
                BaseOutDo baseResult = (BaseOutDo) parserOutObj;
                rst = new ApiResult(200);
                rst.data = baseResult;
                String[] ret = baseResult.getRet();
                // parserRet fills errCode and errInfo from the ret array. resultCode stays 200 on
                // this branch, so callers judge failure by errCode.
                if (ret != null && ret.length > 0) {
                    ApiResponse response = new ApiResponse();
                    response.parserRet(ret);
                    rst.errCode = response.errCode;
                    rst.errDescription = response.errInfo;
                } else {
                    TaoLog.Loge(TAG, "PARSE RET IS NULL OR LENGTH IS ZERO ");
                    // With no ret entries the parsed data is kept but resultCode drops to -1000.
                    rst.resultCode = -1000;
                }
            } else {
                TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL ");
                rst = new ApiResult(-1000);
            }
        } else {
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL ");
            rst = new ApiResult(-1000);
        }
        return rst;
    }
	
	protected ApiResult response2ApiResult(ApiResponse response, Object obj) {
	    // resultCode is always 200 here. Success or failure shows only in errCode and
	    // errDescription from the response.
	    ApiResult result = new ApiResult(200);
	    result.data = obj;
	    result.errCode = response.errCode;
	    result.errDescription = response.errInfo;
	    return result;
	}

	@Override
	public void setParam(Parameter params) {
		// Read on the next getApiUrl call; passing null skips all data params.
		mParam = params;
	}

}
