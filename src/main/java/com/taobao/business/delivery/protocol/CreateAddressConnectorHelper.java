/*
 * Builds the request URL for the createAddress call from address fields held in the helper, and
 * turns its reply into a Result whose data is the new address id. The caller sets the fields
 * through the constructor or setAddress, and getApiUrl reads them when it builds the URL.
 * syncPaser uses none of those fields; it works only on the reply bytes passed in.
 */
package com.taobao.business.delivery.protocol;

import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.dataobject.ResultParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAddressConnectorHelper implements ConnectorHelper {

	private String mSid;
	private String mEcode;
	private String mFullName;
	private String mMobile;
	private String mPost;
	private String mDivisionCode;
	private String mAddressDetail;
	
	/**
	 * Read from the global base URL when the helper is created, so a later change to sApiBaseUrl
	 * does not reach an existing helper.
	 */
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	public CreateAddressConnectorHelper(String sid, String fullName, String mobile, String post,String divisionCode, String addressDetail, String ecode) {
		mSid = sid;
		mFullName = fullName;
		mMobile = mobile;
		mPost = post;
		mDivisionCode = divisionCode;
		mAddressDetail = addressDetail;
		mEcode = ecode;
	}
	
	public void setAddress(String sid, String fullName, String mobile, String post,
			String divisionCode, String addressDetail, String ecode){
		mSid = sid;
		mFullName = fullName;
		mMobile = mobile;
		mPost = post;
		mDivisionCode = divisionCode;
		mAddressDetail = addressDetail;
		mEcode = ecode;
	}
	
	public String getApiUrl() {
		TaoApiRequest req = new TaoApiRequest();
		req.addParams("v", null);
		req.addParams("api", "com.taobao.mtop.deliver.createAddress");
		String ecode = mEcode;
		// The ecode query parameter is added only when it is non-empty; each address field is
		// always passed to addDataParam.
		if (!TaoToolBox.isEmpty(ecode)) {
			req.addParams("ecode", mEcode);
		}
		req.addDataParam("sid", mSid);
		req.addDataParam("fullName", mFullName);
		req.addDataParam("mobile",mMobile);
		req.addDataParam("post", mPost);
		req.addDataParam("divisionCode",mDivisionCode);
		req.addDataParam("addressDetail", mAddressDetail);
		return req.generalRequestUrl(baseUrl);
	}

	public Object syncPaser(byte[] data) {
		Result temp = ResultParser.parse(data);
		// A null error code marks success. The data is then read as a JSON object, and its
		// addressId string replaces it as the Result's data. If addressId is missing, the
		// JSONException turns the Result into DATA_ERROR.
		if(temp.getErrCode() == null){
			try {
				JSONObject dj = (JSONObject)temp.getData();
				String start = dj.getString("addressId");
				temp.setData(start);
			} catch (JSONException e) {
				temp.setErrCode("DATA_ERROR");
				temp.setErrStr("数据解析出错");
				e.printStackTrace();
			}
		}
		return temp;
	}

}
