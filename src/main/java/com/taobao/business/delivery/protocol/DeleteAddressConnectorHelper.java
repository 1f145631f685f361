/*
 * Builds the deleteAddress request URL from a session id, a delivery id and an optional ecode. The
 * reply passes through ResultParser unchanged, so on success the data is whatever ApiResponse
 * produced.
 */
package com.taobao.business.delivery.protocol;

import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.dataobject.ResultParser;

public class DeleteAddressConnectorHelper implements ConnectorHelper {
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	private String mSid;
	private String mLoginEcode;
	private String mDeliverId;
	public DeleteAddressConnectorHelper(String sid, String deliverId, String loginecode){
		mSid = sid;
		mDeliverId = deliverId;
		mLoginEcode = loginecode;
	}
	
	/**
	 * Replaces all three values so one helper can be reused for another delete; the change takes
	 * effect on the next getApiUrl call.
	 */
	public void setDeleteInfo(String sid, String deliverId, String loginecode){
		mSid = sid;
		mDeliverId = deliverId;
		mLoginEcode = loginecode;
	}
	
	public String getApiUrl() {
		TaoApiRequest req = new TaoApiRequest();
		req.addParams("v", null);
		req.addParams("api", "com.taobao.mtop.deliver.deleteAddress");
		String loginEcode = mLoginEcode;
		// An empty ecode is left out of the query; sid and deliverId are always added as data
		// parameters.
		if (!TaoToolBox.isEmpty(loginEcode)) {
			req.addParams("ecode", loginEcode);
		}
		req.addDataParam("sid", mSid);
		req.addDataParam("deliverId", mDeliverId);
		return req.generalRequestUrl(baseUrl);
	}

	public Object syncPaser(byte[] data) {
		Result temp = ResultParser.parse(data);
		return temp;
	}

}
