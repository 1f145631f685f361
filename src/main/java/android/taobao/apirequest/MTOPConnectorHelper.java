/*
 * Builds an MTOP request URL from the public fields of an input object plus extra parameters, and
 * turns the JSON reply into an ApiResult. getApiUrl calls preProcess, which reads VERSION,
 * API_NAME and NEED_ECODE from inputObj, then adds the two Parameter sets and the sid. It then
 * passes the request, the convertor and the sign flag to generate the URL. syncPaser parses the
 * reply into outDOClass, and object2ApiResult maps the ret array of a BaseOutDo to an error code
 * and description. Setters must run before getApiUrl, because preProcess reads the current state
 * on each call.
 */
package android.taobao.apirequest;

import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.MTaoApiRequest;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

/**
 * 使用mtop 服务端的连接处理
 */

public class MTOPConnectorHelper implements DLConnectorHelper{
	
	private String api ;
	
	public final static String SUCCESS = "SUCCESS";
	public final static String FAIL = "FAIL";
	public final static String KEY = "KEY";
	public final static String VALUE = "VALUE";
	public final static String ERR_CODE = "ERR_CODE";
	
	private final static String TAG="MTOPConnectorHelper";
	
	/**
	 * Read once when the class loads, so later changes to TaoSDK.SDKGlobal.sApiBaseUrl are not
	 * seen by this field.
	 */
	static String defaultBaseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	/**
	 * Captured when the instance is built; a null provider means no ecode is ever added.
	 */
	protected IEcodeProvider provider= TaoSDK.SDKGlobal.sProvider;
	protected Object inputObj;
	protected Class<?> outDOClass;
    protected Parameter mParam,mDataParam;
    
    private String baseUrl ;
    private boolean mSign = false;
    private ApiProxy.DataStrConvertor mConvertor;
    
    private String mNewSid;
    
	/**
	 * A null class is only logged, not rejected; baseUrl stays null so preProcess falls back to
	 * defaultBaseUrl.
	 */
	public MTOPConnectorHelper(Class<?> outputDOClass){
		if(outputDOClass == null){
			TaoLog.Loge(TAG,"OutPutDOClass IS NULL");
		}
		this.outDOClass = outputDOClass;
		this.baseUrl  = null;
	}
	
	public MTOPConnectorHelper(Class<?> outputDOClass, String baseUrl){
		this.outDOClass = outputDOClass;
		this.baseUrl = baseUrl;
	}

	public String getApiUrl() {
		MTaoApiRequest request = preProcess();
		request.setConvertor(mConvertor);
		String url = request.generalRequestUrl(baseUrl,mSign);
		TaoLog.Logd(TAG, "url:"+url);
		return url;
	}
	
	public void updateSid(String newSid){
		mNewSid = newSid;
	}
	
	protected MTaoApiRequest preProcess(){
		MTaoApiRequest request = ReflectUtil.convert(inputObj);
		// The sid goes in twice: here as a data parameter and again at the end as a top-level
		// parameter.
		if(mNewSid!=null){
			request.addDataParam("sid", mNewSid);
		}
		
		if(null != inputObj){
			Object versionObject = ReflectUtil.getPublicFieldValueByName("VERSION", inputObj);
			if(null != versionObject){
				String version = versionObject.toString();
				request.addParams(MTopDLConnectorHelper.VERSION_KEY, version);
			}
			
			Object apiObject = ReflectUtil.getPublicFieldValueByName("API_NAME", inputObj);
			if(null != apiObject){
				// api is only filled here, so getApi returns null until getApiUrl has run with an
				// input object that has API_NAME.
				api = apiObject.toString();
				request.addParams(MTopDLConnectorHelper.API_KEY, api);
			}
			if(needEcode(inputObj)&& provider!=null){
				request.addParams(MTopDLConnectorHelper.ECODE_KEY, provider.getEcode());
			}
		}
		// A null or blank baseUrl is replaced on this instance, so later calls keep the default
		// even if the global changes.
		if(baseUrl==null || baseUrl.trim().length()==0){
			baseUrl = defaultBaseUrl;
		}
		if(mDataParam!=null){
			request.addDataParam(mDataParam.getKeyValueArray());
		}
		if(mParam!=null){
			request.addParams(mParam.getKeyValueArray());
		}
		if(mNewSid!=null){
			request.addParams("sid", mNewSid);
		}
		return request;
	}
	
	/**
	 * NEED_ECODE must hold a Boolean because of the cast; when the field is absent or null the
	 * result is false.
	 */
	protected boolean needEcode(Object inputObj){
		Object o = ReflectUtil.getPublicFieldValueByName("NEED_ECODE", inputObj);
		Boolean need = false;
		if(o!=null){
			need = (Boolean)o;
		}
		return need;
	}
	
	/**
	 * Null or empty input, and any parse exception, both give ApiResult(-1000).
	 */
	public Object syncPaser(byte[] all) {
		ApiResult result;
		if(all != null && all.length != 0){
			try {
				String log = new String(all);
				TaoLog.Logd(TAG, "result : "+log);
				Object o = JSON.parseObject(all, this.outDOClass);
				result = object2ApiResult(o);
			} catch (Exception e) {
				TaoLog.Loge(TAG, "PARSE EXCEPTION");
				result = new ApiResult(-1000);
			}
		}else{
			TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0");
			result = new ApiResult(-1000);
		}
		return result;
	}

	/**
	 * A BaseOutDo gives code 200 with data set. A non-empty ret is decoded by
	 * ApiResponse.parserRet into errCode and errDescription. An empty ret keeps the data but
	 * changes resultCode to -1000.
	 */
	protected ApiResult  object2ApiResult(Object o) {
		ApiResult result;
		if(o!= null && o instanceof BaseOutDo){
			 BaseOutDo out = (BaseOutDo)o;
			 result = new ApiResult(200);
			 result.data = out;
			 String[] ret = out.getRet();
			 if(ret!=null && ret.length > 0){
				 ApiResponse response = new ApiResponse();
				 response.parserRet(ret);
				 result.errCode = response.errCode;
				 result.errDescription = response.errInfo;
			 }else{
				 TaoLog.Loge(TAG, "PARSE RET IS NULL OR LENGTH IS ZERO ");
				 result.resultCode = -1000;
			 }
		}else{
			TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL ");
			result = new ApiResult(-1000);
		}
		return result;
	}
	
	public void setInputObj(Object inputObj){
		this.inputObj = inputObj;
	}
	
	public String getApi(){
		return api;
	}

	/**
	 * This Parameter goes into the data parameters, while setExcludeDataParam's goes into the
	 * top-level parameters.
	 */
	public void setParam(Parameter param){
		this.mDataParam = param;
	}
	public void setExcludeDataParam(Parameter param){
		this.mParam = param;
	}
	
	public void setSign(boolean sign){
		mSign = sign;
	}
	
	public void setConvertor(ApiProxy.DataStrConvertor convertor){
		mConvertor = convertor;
	}
}
