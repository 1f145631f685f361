/*
 * Builds the request URL for looking up one shop coupon by seller id and activity id, and parses
 * the reply into a ResponseObject holding a CouponDataObject. It implements ConnectorHelper rather
 * than the DLConnectorHelper used by the sibling helpers. Unlike the apply helper, it reads data
 * only on a successful reply. A reply missing any coupon field is marked hasException instead of
 * yielding null data.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.CouponDataObject;
import com.taobao.business.shop.dataobject.ResponseObject;

import org.json.JSONObject;

/**
 * 优惠券查询
 * 
 *
 */

public class CouponQueryConnHelper implements ConnectorHelper {
	private static final String API = "mtop.shop.queryShopbonus";
	private static final String VERSION = "1.0";

	public static final String REQ_SELLER_ID = "sellerId";
	public static final String REQ_COUPON_ID = "activityId";

	private static final String RESP_NAME = "name";
	private static final String RESP_DISCOUNT = "discount";
	private static final String RESP_ENDTIME = "endTime";
	private static final String RESP_STARTTIME = "startTime";
	private static final String RESP_CONDITION = "useCondition";
	private static final String RESP_LEFTCOUNT = "leftCount";
	private static final String RESP_PERSONLIMIT = "personLimitCount";

	private static final String TAG = "BonusQueryConnHelper";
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
		// Built up front but attached to parsedData only once all seven fields have been read.
		CouponDataObject bonusInfo = new CouponDataObject();
		ResponseObject object = new ResponseObject();
		try {
			// There is no null check: a null array makes this constructor throw, and the catch
			// below sets hasException; an empty array still returns null.
			String str = new String(all, "UTF-8");
			if (str.length() == 0) {
				return null;
			}
			str = str.replaceAll("\r\n", " ").replaceAll("\n", " ")
					.replaceAll("\r", " ").replaceAll("\t", " ");
			ApiResponse response = new ApiResponse();
			response.parseResult(str);
			object.orginData = response;

			// A failed reply leaves parsedData unset and hasException false; the outcome is in
			// orginData.
			if (response.success == true) {
				JSONObject jsObj = response.data;
				// Any of the seven keys missing logs the whole response and returns with
				// hasException set.
				if (!jsObj.has(RESP_NAME) || !jsObj.has(RESP_DISCOUNT)
						|| !jsObj.has(RESP_ENDTIME)
						|| !jsObj.has(RESP_STARTTIME)
						|| !jsObj.has(RESP_CONDITION)
						|| !jsObj.has(RESP_LEFTCOUNT)
						|| !jsObj.has(RESP_PERSONLIMIT)) {
					TaoLog.Loge(TAG, "Response data has error " + str);
					object.hasException = true;
					return object;
				}
				bonusInfo.name = jsObj.getString(RESP_NAME);
				bonusInfo.discount = jsObj.getString(RESP_DISCOUNT);
				bonusInfo.endTime = jsObj.getString(RESP_ENDTIME);
				bonusInfo.startTime = jsObj.getString(RESP_STARTTIME);
				bonusInfo.useCondition = jsObj.getString(RESP_CONDITION);
				bonusInfo.leftCount = jsObj.getString(RESP_LEFTCOUNT);
				bonusInfo.personLimitCount = jsObj
						.getString(RESP_PERSONLIMIT);
				// Reached only when every getString succeeded; a failure there is caught below and
				// leaves parsedData unset.
				object.parsedData = bonusInfo;
			}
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
	public void setParam(Parameter param) {
		this.param = param;
	}
}
