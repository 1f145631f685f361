/*
 * Requests an address list for a session and seller id and turns the reply into a Result whose
 * data is a list of DeliveryInfo. getApiUrl builds the URL from the values given to the
 * constructor. syncPaser maps each entry of the reply's addressList array to one DeliveryInfo, and
 * sets DATA_ERROR if the reply has the wrong shape.
 */
package com.taobao.business.delivery.protocol;

import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.dataobject.ResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAddressListConnectorHelper implements ConnectorHelper {
	/**
	 * Public, static and not final, so any code can change this key, which would change the data
	 * parameter name for every helper.
	 */
	public static String SELLERID = "sellerId";
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	private String mSid;
	private String mSellerId;
	private String mLoginEcode;

	public GetAddressListConnectorHelper(String sid, String sellerid, String loginEcode) {
		super();
		mSid = sid;
		mSellerId = sellerid;
		mLoginEcode = loginEcode;
	}

	public String getApiUrl() {
		TaoApiRequest req = new TaoApiRequest();
		req.addParams("v", null);
		req.addParams("api", "com.taobao.mtop.deliver.getAddressList");
		String ecode = mLoginEcode;
		if (!TaoToolBox.isEmpty(ecode)) {
			req.addParams("ecode", mLoginEcode);
		}
		req.addDataParam("sid", mSid);
		req.addDataParam(SELLERID, mSellerId);
		return req.generalRequestUrl(baseUrl);
	}

	public Object syncPaser(byte[] data) {
		Result temp = ResultParser.parse(data);
		if(temp.getErrCode() == null){
			try {
				// The data must be a JSON object with an addressList array; anything else throws
				// and is caught below.
				JSONArray arr = ((JSONObject)temp.getData()).getJSONArray("addressList");
				int i = arr.length();
				ArrayList<DeliveryInfo> tempArray = new ArrayList<DeliveryInfo>();
				for (int a = 0; a < i; a++) {
					JSONObject dj = arr.getJSONObject(a);
					DeliveryInfo item = new DeliveryInfo();
					// addressDetail is read without a has check, so an entry that lacks it fails
					// the whole list with DATA_ERROR. Every other field is optional and stays
					// unset when absent.
					item.setAddressDetail(dj.getString("addressDetail"));
					if(dj.has("area")){
						item.setArea(dj.getString("area"));						
					}
					if(dj.has("city")){
						item.setCity(dj.getString("city"));						
					}
					if(dj.has("deliverId")){
						item.setDeliverId(dj.getString("deliverId"));						
					}
					if(dj.has("divisionCode")){
						item.setDivisionCode(dj.getString("divisionCode"));						
					}
					if(dj.has("fullName")){
						item.setFullName(dj.getString("fullName"));						
					}
					if(dj.has("mobile")){
						item.setMobile(dj.getString("mobile"));						
					}
					if(dj.has("post")){
						item.setPost(dj.getString("post"));						
					}
					if(dj.has("province")){
						item.setProvince(dj.getString("province"));						
					}
					if(dj.has("status")){
						item.setStatus(dj.getString("status"));						
					}
					tempArray.add(item);
				}
				// On success the list replaces the raw data; an empty addressList gives an empty
				// list, not an error.
				temp.setData(tempArray);
			} catch (Exception e) {
				temp.setErrCode("DATA_ERROR");
				temp.setErrStr("数据解析出错");
				e.printStackTrace();
			}
		}
		return temp;
	}

}
