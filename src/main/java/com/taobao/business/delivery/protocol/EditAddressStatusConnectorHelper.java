/*
 * Builds the editAddressStatus request URL for one delivery id within a session, adding ecode when
 * it is present. It returns the parsed reply without reading its data any further.
 */
package com.taobao.business.delivery.protocol;

import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.dataobject.ResultParser;

public class EditAddressStatusConnectorHelper implements ConnectorHelper {
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	private String mSid;
	private String mLoginEcode;
	private String mDeliverId;
	public EditAddressStatusConnectorHelper(String sid, String deliverId, String loginEcode){
		mSid = sid;
		mDeliverId = deliverId;
		mLoginEcode = loginEcode;
	}
	
	/**
	 * Sets the three inputs of the next getApiUrl call; here they serve the status edit, not a
	 * delete.
	 */
	public void setDeleteInfo(String sid, String deliverId, String loginEcode){
		mSid = sid;
		mDeliverId = deliverId;
		mLoginEcode = loginEcode;
	}

	public String getApiUrl() {
		TaoApiRequest req = new TaoApiRequest();
		req.addParams("v", null);
		req.addParams("api", "com.taobao.mtop.deliver.editAddressStatus");
		String loginEcode = mLoginEcode;
		if (!TaoToolBox.isEmpty(loginEcode)) {
			req.addParams("ecode", loginEcode);
		}
		req.addDataParam("sid", mSid);
		req.addDataParam("deliverId", mDeliverId);
		return req.generalRequestUrl(baseUrl);
	}

	/**
	 * Errors from ResultParser pass through, and on success the data is left as ApiResponse gave
	 * it.
	 */
	public Object syncPaser(byte[] data) {
		Result temp = ResultParser.parse(data);
		return temp;
	}

}
