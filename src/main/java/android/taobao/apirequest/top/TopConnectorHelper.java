/*
 * Turns a request object into a TOP gateway URL and turns the gateway's JSON reply into an
 * ApiResult. getApiUrl runs topPreProcess, which converts inputObj through ReflectUtil and adds
 * sid plus the v and method values read from inputObj's public fields. It then signs and builds
 * the URL against baseUrl. syncPaser parses the reply bytes into outDOClass with fastjson and
 * passes both the object and the raw text to resultToApiResult, which checks for error_response
 * first. setInputObj, and updateSid when a session applies, must come before getApiUrl.
 */
package android.taobao.apirequest.top;

import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.IEcodeProvider;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.ReflectUtil;
import android.taobao.common.TaoSDK;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将输入Object转为url形式，然后将url封装在ApiProxy可以接受的参数，并解析返回的结果；
 */
public class TopConnectorHelper extends MTOPConnectorHelper {


    private static final String TAG = "TOPConnectorHelper";
    public static final String TOP_BASE_URL = "http://gw.api.taobao.com/router/rest?";
    
	public static final String ERROR_CODE = "code";
	public static final String ERROR_DESCRIPTION = "msg";
	public static final String ERROR_RESPONSE = "error_response";

    private String baseUrl;
    /**
     * Read once when the class loads, from the system property top.api.url, falling back to
     * TOP_BASE_URL. A later change to the property has no effect.
     */
    static String defaultBaseUrl = System.getProperty("top.api.url", TOP_BASE_URL);
    private String mNewSid;

    protected Class<?> outDOClass;
    protected Object inputObj;
    private boolean mSign = false;
    private String api;

    public TopConnectorHelper(Class<?> outputDOClass) {
        super(outputDOClass);
        this.outDOClass = outputDOClass;
        this.baseUrl = defaultBaseUrl;
    }

    public TopConnectorHelper(Class<?> outputDOClass, String baseUrl) {
        super(outputDOClass, baseUrl);
        this.outDOClass = outputDOClass;
        this.baseUrl = baseUrl;
    }


    /**
     * Captured from SDKGlobal when the instance is created, so it stays null if TaoSDK.init had
     * not yet run.
     */
    protected IEcodeProvider provider = TaoSDK.SDKGlobal.sProvider;

    private ApiProxy.DataStrConvertor mConvertor;

    /**
     * 获取传输url
     * 
     * @return url 传输url
     */
    public String getApiUrl() {
        TopApiRequest request = topPreProcess();
        request.setConvertor(mConvertor);
        String mGetUrl = request.generalRequestUrl(this.baseUrl);
        TaoLog.Logd(TAG, "url:" + mGetUrl);
        return mGetUrl;
    }

    public void updateSid(String newSid) {
        mNewSid = newSid;
    }

    protected TopApiRequest topPreProcess() {
        TopApiRequest request = ReflectUtil.convertToApiRequest(inputObj);

        // Once updateSid has given a non-null value, every later URL from this instance carries
        // it.
        if (mNewSid != null) {
            request.addParams("sid", mNewSid);
        }

        if (inputObj != null) {
            // 添加version
            Object versionObject = ReflectUtil.getPublicFieldValueByName("v", inputObj);
            if (versionObject != null) {
                String version = versionObject.toString();
                request.addParams("v", version);
            }

            // 添加api名称
            Object apiObject = ReflectUtil.getPublicFieldValueByName("method", inputObj);
            if (apiObject != null) {
                // Stored as a side effect for getApi, which returns null until a method value has
                // been found here.
                api = apiObject.toString();
                request.addParams("method", api);
            }
        }

        // This runs before getApiUrl uses baseUrl. A null or blank value from the second
        // constructor therefore falls back to defaultBaseUrl, and the field keeps that
        // replacement.
        if (baseUrl == null || baseUrl.trim().length() == 0)
            baseUrl = defaultBaseUrl;
        return request;
    }

    /**
     * 解析API调用放回结果
     * 
     * @param all
     *            API返回内容
     * @return 解析结果
     */
    public Object syncPaser(byte[] all) {
        Object parseResult;
        // Null or empty input never reaches the parser and yields resultCode -1000.
        if (all == null || all.length == 0) {
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0");
            parseResult = new ApiResult(-1000);
            return parseResult;
        }
        try {
            String rstString = new String(all);
            TaoLog.Logd(TAG, "result : " + rstString);
            // Parsing works on the raw bytes. rstString serves only for the log and for the error
            // check in resultToApiResult.
            Object parserOutObj = JSON.parseObject(all, this.outDOClass);
            parseResult = resultToApiResult(parserOutObj, rstString);
        } catch (Exception e) {
            e.printStackTrace();
            TaoLog.Loge(TAG, "PARSE EXCEPTION");
            // Any parse or mapping exception ends as a plain -1000 result with no errCode.
            parseResult = new ApiResult(-1000);
        }

        return parseResult;
    }

    /**
     * 将parserObject 转换为通用ApiResult
     * 
     * @param parserOutObj
     * @param rstString
     * @return 通用parse结果
     */
    public ApiResult resultToApiResult(Object parserOutObj, String rstString) {
        ApiResult rst = null;
        try {
            //有error_response错误
            if (rstString != null && rstString.contains(ERROR_RESPONSE)) {
            	JSONObject json = new JSONObject(rstString);
                rst = new ApiResult(-1000);
                
                JSONObject errorJson = json
            	.getJSONObject(ERROR_RESPONSE);
            	rst.errCode = errorJson
            	.getString(ERROR_CODE);
            	rst.errDescription = errorJson
            	.getString(ERROR_DESCRIPTION);
            	return rst;
            }
            //没有error_response
            if (parserOutObj != null) {
                if (parserOutObj instanceof TopBaseOutDo) {
                    rst = new ApiResult(200);
                    rst.data = parserOutObj;
                    rst.errCode = "SUCCESS";
                }
            }
            
        } catch (JSONException e) {
	        
			e.printStackTrace();
            rst = new ApiResult(-1000);
        }
        return rst;

    }


    public void setInputObj(Object o) {
        inputObj = o;
    }


    public String getApi() {
        return api;
    }

    public void setSign(boolean b) {
        mSign = b;
    }

    public void setConvertor(ApiProxy.DataStrConvertor convertor) {
        mConvertor = convertor;
    }
}
