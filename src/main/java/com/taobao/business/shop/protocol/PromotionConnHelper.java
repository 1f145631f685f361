/*
 * Builds the request URL for a shop's top promotions and parses the reply into an array of
 * PromotionDataObject. getApiUrl sends the seller id and count from the Parameter given to
 * setParam. Each promotion may carry activity ids, a coupon list built by getBonusInfo and a
 * picture URL. It also carries a category id or item ids, depending on type. A failed reply whose
 * error code is ERR_NONE_PROMOTION is rewritten as a success, so callers see no data instead of a
 * failure.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.CouponDataObject;
import com.taobao.business.shop.dataobject.PromotionDataObject;
import com.taobao.business.shop.dataobject.ResponseObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺最新优惠信息（优惠券＋打折></赠送...）
 * 
 *
 */

public class PromotionConnHelper implements DLConnectorHelper {
	private static final String API = "mtop.shop.getWapShopTopPromotion";

	private static final String VERSION = "1.0";

	public static final String REQ_SELLER_ID = "sellerId";
	public static final String REQ_COUNT = "count";

	private static final String RESP_LISTS = "resultList";

	private static final String RESP_ID = "id";
	private static final String RESP_NAME = "name";
	private static final String RESP_TITLE = "title";
	private static final String RESP_DISCOUNT = "discount";
	private static final String RESP_ENDTIME = "endTime";
	private static final String RESP_STARTTIME = "startTime";
	private static final String RESP_CONDITION = "useCondition";
	private static final String RESP_LEFTCOUNT = "leftCount";
	private static final String RESP_PERSONLIMIT = "personLimitCount";
	private static final String RESP_ACTLIST = "activityList";
	private static final String RESP_PICURL = "picUrl";
	private static final String RESP_SHOPID = "shopId";
	private static final String RESP_TYPE = "type";
	private static final String RESP_ITEMIDS = "itemIds";
	private static final String RESP_ACTIDS = "activityIds";
	private static final String RESP_CATID = "catId";

	private static final String TAG = "PromotionConnHelper";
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
			// Count is passed through as given, with no bounds applied here.
			request.addDataParam(REQ_COUNT, param.getValue(REQ_COUNT));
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
			// No null check: a null array throws here and ends in hasException; an empty array
			// returns null.
			String str = new String(all, "UTF-8");
			if (str.length() == 0) {
				return null;
			}
			str = str.replaceAll("\r\n", " ");
			str = str.replaceAll("\n", " ");
			str = str.replaceAll("\r", " ");
			str = str.replaceAll("\t", " ");

			ApiResponse response = new ApiResponse();
			response.parseResult(str);
			object.orginData = response;

			if (response.success == true) {
				JSONObject jsObj = response.data;
				// A reply without resultList returns with parsedData unset and, unlike the
				// category helper, without the exception flag.
				if (!jsObj.has(RESP_LISTS)) {
					return object;
				}
				JSONArray resultList = jsObj.getJSONArray(RESP_LISTS);
				int itemCount = resultList.length();
				// Sized to the full count; items missing id, title, shopId or type are skipped, so
				// trailing slots stay null. For example, 4 items with one lacking shopId give
				// realCount 3 and a null last slot.
				PromotionDataObject[] datas = new PromotionDataObject[itemCount];

				int realCount = 0;
				for (int i = 0; i < itemCount; i++) {
					JSONObject item = (JSONObject) resultList.get(i);
					if (!item.has(RESP_ID) || !item.has(RESP_TITLE) || !item.has(RESP_SHOPID) || !item.has(RESP_TYPE)) {
						TaoLog.Loge(TAG, "Response data has error " + str);
						continue;
					}
					datas[realCount] = new PromotionDataObject();
					datas[realCount].id = item.getString(RESP_ID);
					datas[realCount].title = item.getString(RESP_TITLE);
					datas[realCount].shopId = item.getString(RESP_SHOPID);
					datas[realCount].type = item.getString(RESP_TYPE);

					// The activity ids are stored as one raw string, not split.
					if (item.has(RESP_ACTIDS)) {
						datas[realCount].couponIds = item
								.getString(RESP_ACTIDS);
					}

					if (item.has(RESP_ACTLIST)) {
						JSONArray actObjs = item.getJSONArray(RESP_ACTLIST);
						int actCounts = actObjs.length();
						// Sized to all activities; invalid coupons are skipped, so null slots
						// collect at the end. For example, 3 activities with the second missing
						// leftCount give [c1, c3, null].
						datas[realCount].couponList = new CouponDataObject[actCounts];
						int actIndex = 0;
						for (int j = 0; j < actCounts; j++) {
							JSONObject temp = (JSONObject) actObjs.get(j);
							CouponDataObject bonus = getBonusInfo(temp);
							if (bonus != null) {
								datas[realCount].couponList[actIndex++] = bonus;
							}
						}
					}

					if (item.has(RESP_PICURL)) {
						datas[realCount].picUrl = item.getString(RESP_PICURL);
					}

					// Type 1 requires catId and type 2 requires itemIds; getString throws if the
					// key is absent, which aborts the whole parse into hasException with
					// parsedData unset. Other types read neither.
					if (datas[realCount].type.equals("1")) {
						datas[realCount].catId = item.getString(RESP_CATID);
					} else if (datas[realCount].type.equals("2")) {
						datas[realCount].itemIds = item
								.getString(RESP_ITEMIDS);
					}

					realCount++;
				}
				// Set only after every item parsed, so a mid-loop exception leaves parsedData
				// unset.
				object.parsedData = datas;
			}else{
				//无优惠信息
				if(response.errCode.equals("ERR_NONE_PROMOTION")){
					// Turns the no-promotion error into success on the shared ApiResponse in
					// orginData; parsedData stays unset, so callers see success with no
					// promotions.
					response.success = true;
				}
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
	@Override
	public void setParam(Parameter param) {
		this.param = param;
	}

	/**
	 * Unlike the apply helper's version, id is required as well, so eight keys must be present.
	 * Returns null when any is missing or a read throws, and the caller then skips that coupon.
	 */
	private CouponDataObject getBonusInfo(JSONObject jsObj) {
		CouponDataObject bonusInfo = new CouponDataObject();

		if (!jsObj.has(RESP_ID) || !jsObj.has(RESP_NAME)
				|| !jsObj.has(RESP_DISCOUNT) || !jsObj.has(RESP_ENDTIME)
				|| !jsObj.has(RESP_STARTTIME) || !jsObj.has(RESP_CONDITION)
				|| !jsObj.has(RESP_LEFTCOUNT) || !jsObj.has(RESP_PERSONLIMIT)) {
			bonusInfo = null;
		} else {
			try {
				bonusInfo.id = jsObj.getString(RESP_ID);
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
