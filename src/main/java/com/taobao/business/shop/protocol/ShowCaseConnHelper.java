/*
 * Requests a seller's showcase list and parses each entry's id and title into an array of
 * ShowCaseDataObject. The array goes into ResponseObject.parsedData, next to the raw ApiResponse.
 * Entries missing either key are skipped. An empty body yields null, and an exception sets
 * hasException on the returned wrapper.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.ResponseObject;
import com.taobao.business.shop.dataobject.ShowCaseDataObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowCaseConnHelper implements DLConnectorHelper {
	private static final String TAG = "ShowCaseConnHelper";

	public static final String REQ_SELLER_ID = "sellerId";
	private static final String RESP_CASE_LIST = "showCaseList";

	private static final String RESP_CASE_TITLE = "title";
	private static final String RESP_CASE_ID = "id";

	private static final String API = "mtop.shop.getWapShopShowCase";
	private static final String VERSION = "1.0";
	public static String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;

	private Parameter param;

	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();

		request.addParams("api", API);
		request.addParams("v", VERSION);

		// Seller id is the only data value sent.
		if (param != null) {
			request.addDataParam(REQ_SELLER_ID, param.getValue(REQ_SELLER_ID));
		}

		return request.generalRequestUrl(baseUrl);
	}

	@Override
	public Object syncPaser(byte[] all) {
		ResponseObject rsp = new ResponseObject();
		try {
			String str = new String(all, "UTF-8");
			if (str.length() == 0) {
				rsp = null;
			} else {
				str = str.replaceAll("\r\n", " ").replaceAll("\n", " ")
						.replaceAll("\r", " ").replaceAll("\t", " ");// 过滤字符串中的回车
				TaoLog.Logv(TAG, "Rsp is " + str);

				ApiResponse response = new ApiResponse();
				response.parseResult(str);

				// The raw response is kept even when the call fails, with parsedData then left
				// unset.
				rsp.orginData = response;
				if (response.success) {
					JSONObject item = response.data;
					if (item.has(RESP_CASE_LIST)) {
						JSONArray Objs = item.getJSONArray(RESP_CASE_LIST);
						int count = Objs.length();
						// Accepted entries are packed to the front. Example: with three entries
						// where the second lacks a title, data is [first, third, null].
						ShowCaseDataObject[] data = new ShowCaseDataObject[count];
						int actIndex = 0;
						for (int i = 0; i < count; i++) {
							// An element that is not a JSON object makes the cast throw, which
							// sets hasException and leaves parsedData unset.
							JSONObject temp = (JSONObject) Objs.get(i);
							ShowCaseDataObject itemInfo = getGoodInfo(temp);
							if (itemInfo != null) {
								data[actIndex] = itemInfo;
								actIndex++;
							}
						}

						rsp.parsedData = data;
					}
				}
			}
		} catch (Exception e) {
			rsp.hasException = true;
		}
		return rsp;
	}

	@Override
	public void setParam(Parameter param) {
		this.param = param;
	}

	/**
	 * Returns null unless both id and title are present, or if reading either one throws.
	 */
	private ShowCaseDataObject getGoodInfo(JSONObject jsObj) {
		ShowCaseDataObject itemInfo = new ShowCaseDataObject();
		if (!jsObj.has(RESP_CASE_ID)
				|| !jsObj.has(RESP_CASE_TITLE)) {
			itemInfo = null;
		} else {
			try {
				if (jsObj.has(RESP_CASE_ID))
					itemInfo.id = jsObj
							.getString(RESP_CASE_ID);
				if (jsObj.has(RESP_CASE_TITLE))
					itemInfo.title = jsObj.getString(RESP_CASE_TITLE);

			} catch (Exception e) {
				e.printStackTrace();
				itemInfo = null;
			}
		}
		return itemInfo;
	}
}
