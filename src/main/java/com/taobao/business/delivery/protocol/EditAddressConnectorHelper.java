/*
 * Builds the editAddress request URL from a session id, the delivery id of the address being
 * changed, its new fields and an optional ecode. It returns the reply as ResultParser made it. The
 * fields come from the constructor or setAddress and are read only by getApiUrl, so setAddress
 * must run before the URL is built for its values to be sent.
 */
package com.taobao.business.delivery.protocol;

import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.dataobject.ResultParser;

public class EditAddressConnectorHelper implements ConnectorHelper {
	public static final String SETDEFAULT = "setDefault";
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	private String mSid;
	private String mLoginEcode;
	private String mDeliverId;
	private String mFullName;
	private String mMobile;
	private String mPost;
	private String mDivisionCode;
	private String mAddressDetail;
	public EditAddressConnectorHelper(String sid, String deliverId, String fullName, String mobile, String post,
			String divisionCode, String addressDetail, String loginecode){
		mDeliverId = deliverId;
		mSid = sid;
		mFullName = fullName;
		mMobile = mobile;
		mPost = post;
		mDivisionCode = divisionCode;
		mAddressDetail = addressDetail;
		mLoginEcode = loginecode;
	}
	
	/**
	 * Overwrites every field, including deliverId, so a reused helper can target another address.
	 */
	public void setAddress(String sid, String deliverId, String fullName, String mobile, String post,
			String divisionCode, String addressDetail, String loginecode){
		mDeliverId = deliverId;
		mSid = sid;
		mFullName = fullName;
		mMobile = mobile;
		mPost = post;
		mDivisionCode = divisionCode;
		mAddressDetail = addressDetail;
		mLoginEcode = loginecode;
	}
	
	public String getApiUrl() {
		TaoApiRequest req = new TaoApiRequest();
		req.addParams("v", null);
		req.addParams("api", "com.taobao.mtop.deliver.editAddress");
		String loginEcode = mLoginEcode;
		// ecode is added only when it is non-empty, while each address field is always passed to
		// addDataParam.
		if (!TaoToolBox.isEmpty(loginEcode)) {
			req.addParams("ecode", loginEcode);
		}
		req.addDataParam("sid", mSid);
		req.addDataParam("deliverId", mDeliverId);
		req.addDataParam("fullName", mFullName);
		req.addDataParam("mobile",mMobile);
		req.addDataParam("post", mPost);
		req.addDataParam("divisionCode",mDivisionCode);
		req.addDataParam("addressDetail", mAddressDetail);

		return req.generalRequestUrl(baseUrl);
	}

	/**
	 * No data is extracted here: on success the Result's data is the reply data as ApiResponse
	 * gave it.
	 */
	public Object syncPaser(byte[] data) {
		Result temp = ResultParser.parse(data);
		return temp;
	}

}
