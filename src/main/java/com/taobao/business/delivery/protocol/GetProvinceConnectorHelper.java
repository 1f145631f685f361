/*
 * Fetches the province list for a session and returns it as a list of DivisionInfo in a Result.
 * The reply's province array is mapped entry by entry in the same way as in the division-child
 * request.
 */
package com.taobao.business.delivery.protocol;

import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.delivery.dataobject.DivisionInfo;
import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.dataobject.ResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProvinceConnectorHelper implements ConnectorHelper {
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	private String mSid;
	private String mLoginEcode;
	
	public GetProvinceConnectorHelper(String sid, String loginEcode){
		mSid = sid;
		mLoginEcode = loginEcode;
	}
	
	/**
	 * Replaces the session id and ecode so the helper can be reused; only the next getApiUrl call
	 * sees them.
	 */
	public void setSid(String sid, String loginEcode){
		mSid = sid;
		mLoginEcode = loginEcode;
	}
	public String getApiUrl() {
		TaoApiRequest req = new TaoApiRequest();
		req.addParams("v", null);
		req.addParams("api", "com.taobao.mtop.deliver.getProvince");
		String ecode = mLoginEcode;
		// ecode joins the query only when it is non-empty; sid is the only data parameter.
		if (!TaoToolBox.isEmpty(ecode)) {
			req.addParams("ecode", mLoginEcode);
		}
		req.addDataParam("sid", mSid);
		return req.generalRequestUrl(baseUrl);
	}

	public Object syncPaser(byte[] data) {
		Result temp = ResultParser.parse(data);
		// A failed reply is returned as parsed, keeping its own error. A missing or non-object
		// data, or no province array, ends in DATA_ERROR.
		if (temp.getErrCode() != null) {
			return temp;
		}
		try {
			JSONArray arr = ((JSONObject)temp.getData()).getJSONArray("province");
			int i = arr.length();
			ArrayList<DivisionInfo> tempArray = new ArrayList<DivisionInfo>();
			for (int a = 0; a < i; a++) {
				DivisionInfo item = new DivisionInfo();
				JSONObject dj = arr.getJSONObject(a);
				if(dj.has("divisionCode")){
					item.setDivisionCode(dj.getString("divisionCode"));
				}
				// A missing isLeaf defaults to "0", while divisionCode and divisionName stay unset
				// when absent.
				if(dj.has("isLeaf")){
					item.setIsLeaf(dj.getString("isLeaf"));
				}else{
					item.setIsLeaf("0");
				}
				if(dj.has("divisionName")){
					item.setDivisionName(dj.getString("divisionName"));
				}
				tempArray.add(item);
			}
			// The list holds one DivisionInfo per array entry, in server order; an empty array
			// gives an empty list.
			temp.setData(tempArray);
		} catch (Exception e) {
			temp.setErrCode("DATA_ERROR");
			temp.setErrStr("数据解析出错");
		}
		return temp;
	}

}
