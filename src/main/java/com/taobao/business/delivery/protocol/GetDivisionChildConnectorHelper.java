/*
 * Requests the child divisions of one division code and returns them as a list of DivisionInfo
 * inside a Result. getApiUrl sends the code under divisionCode. syncPaser reads the childDivision
 * array of the reply and builds one DivisionInfo per entry, in array order.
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

public class GetDivisionChildConnectorHelper implements ConnectorHelper {
	/**
	 * DIVISIONCODE serves both as the request data parameter and as a reply field; the other keys
	 * are read only from the reply.
	 */
	public static final String DIVISIONCODE = "divisionCode";
	public static final String ISLEAF = "isLeaf";
	public static final String DIVISIONNAME = "divisionName";
	public static final String CHILDDIVISION = "childDivision";
	
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	private String mSid;
	private String mDivisionCode;
	private String mLoginEcode;
	public GetDivisionChildConnectorHelper (String sid,String divisionCode, String loginEcode){
		mSid = sid;
		mDivisionCode = divisionCode;
		mLoginEcode = loginEcode;
	}
	
	public String getApiUrl() {
		TaoApiRequest req = new TaoApiRequest();
		req.addParams("v", null);
		req.addParams("api", "com.taobao.mtop.deliver.getDivisionChild");
		String ecode = mLoginEcode;
		if (!TaoToolBox.isEmpty(ecode)) {
			req.addParams("ecode", mLoginEcode);
		}
		req.addDataParam("sid", mSid);
		req.addDataParam(DIVISIONCODE, mDivisionCode);
		return req.generalRequestUrl(baseUrl);
	}

	public Object syncPaser(byte[] data) {
		// A failed reply is returned as parsed, keeping its own error. Any failure below sets
		// DATA_ERROR.
		Result temp = ResultParser.parse(data);
		if (temp.getErrCode() != null) {
			return temp;
		}
		try {
			JSONArray arr = ((JSONObject)temp.getData()).getJSONArray(CHILDDIVISION);
			int i = arr.length();
			ArrayList<DivisionInfo> tempArray = new ArrayList<DivisionInfo>();
			for (int a = 0; a < i; a++) {
				DivisionInfo item = new DivisionInfo();
				JSONObject dj = arr.getJSONObject(a);
				// The code and the name stay unset when absent, unlike isLeaf.
				if(dj.has(DIVISIONCODE)){
					item.setDivisionCode(dj.getString(DIVISIONCODE));
				}
				// An entry without isLeaf is given "0", so every item gets a flag, and a value
				// that is present is kept as the server's string.
				if(dj.has(ISLEAF)){
					item.setIsLeaf(dj.getString(ISLEAF));
				}else{
					item.setIsLeaf("0");
				}
				if(dj.has(DIVISIONNAME)){
					item.setDivisionName(dj.getString(DIVISIONNAME));
				}
				tempArray.add(item);
			}
			// An empty childDivision array gives an empty list with no error code.
			temp.setData(tempArray);
		} catch (Exception e) {
			temp.setErrCode("DATA_ERROR");
			temp.setErrStr("数据解析出错");
		}
		return temp;
	}
}
