/*
 * Builds the request URL for applying for a shop coupon and parses the reply into a ResponseObject
 * carrying a CouponDataObject. getApiUrl reads seller id, activity id and sid from the Parameter
 * given to setParam. syncPaser decodes the bytes as UTF-8, turns line breaks and tabs into spaces,
 * parses them with ApiResponse and passes the data object to getBonusInfo. The reply's success
 * flag is not checked, so failed replies reach getBonusInfo too.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.CouponDataObject;
import com.taobao.business.shop.dataobject.ResponseObject;

import org.json.JSONObject;

/**
 * 领取优惠券
 * 
 *
 */
public class CouponApplyConnHelper implements DLConnectorHelper {
	private static final String API = "mtop.shop.applyShopbonus";
	private static final String VERSION = "1.0";

	public static final String REQ_SELLER_ID = "sellerId";
	public static final String REQ_COUPON_ID = "activityId";
	public static final String REQ_SID = "sid";

	private static final String RESP_NAME = "name";
	private static final String RESP_DISCOUNT = "discount";
	private static final String RESP_ENDTIME = "endTime";
	private static final String RESP_STARTTIME = "startTime";
	private static final String RESP_CONDITION = "useCondition";
	private static final String RESP_LEFTCOUNT = "leftCount";
	private static final String RESP_PERSONLIMIT = "personLimitCount";

	private static final String TAG = "CouponApplyConnHelper";
	private Parameter param;

	public static String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;

	/**
	 * Get the request url
	 * 
	 * @return String
	 */
	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("api", API);
		request.addParams("v", VERSION);
		if (param != null) {
			request.addDataParam(REQ_SELLER_ID, param.getValue(REQ_SELLER_ID));
			request.addDataParam(REQ_COUPON_ID, param.getValue(REQ_COUPON_ID));
			// sid goes in as a top-level request parameter; seller id and activity id go in as
			// data parameters.
			request.addParams(REQ_SID, param.getValue(REQ_SID));
		}
		return request.generalRequestUrl(baseUrl);
	}

	/**
	 * Sync request
	 * 
	 * @param all
	 *            the bytes the net work received
	 * @return the Object will deliver to UI
	 */
	@Override
	public Object syncPaser(byte[] all) {
		ResponseObject object = new ResponseObject();
		try {
			// Null or empty input returns null, not a ResponseObject.
			if (all == null || all.length == 0) {
				return null;
			}
			String str = new String(all, "UTF-8");
			if (str.length() == 0) {
				return null;
			}
			// CRLF is replaced before the lone characters so it becomes one space.
			str = str.replaceAll("\r\n", " ").replaceAll("\n", " ")
					.replaceAll("\r", " ").replaceAll("\t", " ");
			TaoLog.Logv(TAG, "Rsp is " + str);

			ApiResponse response = new ApiResponse();
			response.parseResult(str);
			object.orginData = response;

			JSONObject jsObj = response.data;
			// If the data lacks any coupon field, parsedData is null and hasException stays false;
			// an exception while reading the data sets hasException instead.
			object.parsedData = getBonusInfo(jsObj);
		} catch (Exception e) {
			e.printStackTrace();
			object.hasException = true;
		}
		return object;
	}

	/**
	 * Set the request parameter
	 * 
	 * @param param
	 */
	@Override
	public void setParam(Parameter param) {
		this.param = param;
	}

	/**
	 * Requires all seven keys and returns null if any is missing or any read throws, so the result
	 * is either fully filled or null. No id is read here; getString also returns numeric values as
	 * strings.
	 */
	private CouponDataObject getBonusInfo(JSONObject jsObj) {
		CouponDataObject bonusInfo = new CouponDataObject();

		if (!jsObj.has(RESP_NAME) || !jsObj.has(RESP_DISCOUNT)
				|| !jsObj.has(RESP_ENDTIME) || !jsObj.has(RESP_STARTTIME)
				|| !jsObj.has(RESP_CONDITION) || !jsObj.has(RESP_LEFTCOUNT)
				|| !jsObj.has(RESP_PERSONLIMIT)) {
			bonusInfo = null;
		} else {
			try {
				bonusInfo.name = jsObj.getString(RESP_NAME);
				bonusInfo.discount = jsObj.getString(RESP_DISCOUNT);
				bonusInfo.endTime = jsObj.getString(RESP_ENDTIME);
				bonusInfo.startTime = jsObj.getString(RESP_STARTTIME);
				bonusInfo.useCondition = jsObj.getString(RESP_CONDITION);
				bonusInfo.leftCount = jsObj.getString(RESP_LEFTCOUNT);
				bonusInfo.personLimitCount = jsObj.getString(RESP_PERSONLIMIT);
			} catch (Exception e) {
				e.printStackTrace();
				bonusInfo = null;
			}
		}
		return bonusInfo;
	}
}
