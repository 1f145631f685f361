/*
 * Builds the request URL for a shop items-by-id API and parses its JSON reply into a
 * PageDataObject of SearchGoodDataObject items. setParam stores the Parameter and reads an
 * optional picture size. getApiUrl sends only the current page's slice of a comma-separated id
 * list, taken through getIDS, which also records the full id count in mTotalnum. syncPaser later
 * reports that count as totalnum, so getApiUrl must run on the same instance before syncPaser for
 * the total to be set.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.StringEscapeUtil;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.SearchGoodDataObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopGoodSearch2ConnHelper implements DLConnectorHelper {
	private static final String TAG = "ShopGoodSearch2ConnHelper";

	public static final String REQ_SELLER_ID = "sellerId";
	public static final String REQ_ITEMIDS = "itemIds";
	public static final String REQ_PIC_SIZE = "picSize";

	private static final String RESP_GOOD_LISTS = "itemsArray";
	private static final String RESP_TOTAL_COUNT = "totalResults";

	private static final String RESP_GOOD_TITLE = "title";
	private static final String RESP_GOOD_ACTID = "auctionId";
	private static final String RESP_GOOD_SOLD = "sold";
	private static final String RESP_GOOD_PICURL = "picUrl";
	private static final String RESP_GOOD_PRICE = "reservePrice";
	private static final String RESP_GOOD_SALE_PRICE = "salePrice";
	private static final String RESP_GOOD_TYPE = "auctionType";
	private static final String RESP_GOOD_HDFK = "hdfk";

	private static final String API = "mtop.shop.getShopItemsByIds";
	private static final String VERSION = "1.0";
	public static String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;

	private Parameter param;

	/**
	 * -1 means no picture size was given; any other value is passed to TaoToolBox.picUrlProcess to
	 * rewrite each item's picture URL.
	 */
	private int mPicSize = -1;

	/**
	 * Count of ids in the full list, written by getIDS during getApiUrl and copied to totalnum in
	 * syncPaser; it stays 0 if getApiUrl never ran with a param.
	 */
	private int mTotalnum = 0;

	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();

		request.addParams("api", API);
		request.addParams("v", VERSION);

		// Without a param the URL carries only the api name and version.
		if (param != null) {
			request.addDataParam(REQ_SELLER_ID,
					param.getValue(REQ_SELLER_ID));
			// The server receives just the ids for the requested page, not the whole list.
			String itemIds = getIDS(param.getValue(REQ_ITEMIDS),
					param.getValue("page"), param.getValue("n"));
			request.addDataParam(REQ_ITEMIDS, itemIds);
		}

		return request.generalRequestUrl(baseUrl);
	}

	/**
	 * Returns the ids of a 1-based page, each followed by a comma. Example: ids "a,b,c,d,e", page
	 * "2", size "2" gives start 2 and end 4, so "c,d,"; page 3 gives start 4, end clamped to 5, so
	 * "e,"; page 4 gives start 6 at or past end, so "". Non-numeric page or size throws
	 * NumberFormatException.
	 */
	private String getIDS(String allItemIds, String pageIndex, String pageSize) {
		int index = Integer.valueOf(pageIndex);
		int size = Integer.valueOf(pageSize);
		String[] temp = allItemIds.split(",");

		int len = temp.length;
		mTotalnum = len;
		int start = (index - 1) * size;
		// Clamps end to the list length so the last page never indexes past the array.
		int end = start + size >= len ? len : start + size;

		String ret = "";
		for (; start < end; start++) {
			ret += temp[start] + ",";
		}
		return ret;
	}

	@Override
	public Object syncPaser(byte[] all) {

		// An empty array, not null, means a successful reply whose totalResults is "0" still
		// yields a page with no items.
		PageDataObject pageData = new PageDataObject();
		pageData.data = new SearchGoodDataObject[0];

		try {
			String str = new String(all, "UTF-8");
			// An empty body returns null.
			if (str.length() == 0) {
				pageData = null;
			} else {
				// Line breaks and tabs become spaces before the reply is parsed.
				str = str.replaceAll("\r\n", " ").replaceAll("\n", " ")
						.replaceAll("\r", " ").replaceAll("\t", " ");// 过滤字符串中的回车
				TaoLog.Logv(TAG, "Rsp is " + str);
				ApiResponse response = new ApiResponse();
				response.parseResult(str);
				if (!response.success) {
					pageData = null;
				} else {
					// totalnum stays 0 unless an item list is found below.
					pageData.totalnum = 0;
					JSONObject item = response.data;
					// A successful reply without totalResults is treated like a failure and
					// returns null.
					if (!item.has(RESP_TOTAL_COUNT)) {
						pageData = null;
					} else {
						if (item.getString(RESP_TOTAL_COUNT).equals("0")) {

						} else {
							if (item.has(RESP_GOOD_LISTS)) {
								JSONArray actObjs = item
										.getJSONArray(RESP_GOOD_LISTS);
								int actCounts = actObjs.length();
								// actIndex counts only items getGoodInfo accepts, so each rejected
								// entry leaves a null slot at the end of the array.
								pageData.data = new SearchGoodDataObject[actCounts];
								int actIndex = 0;
								for (int i = 0; i < actCounts; i++) {
									JSONObject temp = (JSONObject) actObjs
											.get(i);
									SearchGoodDataObject itemInfo = getGoodInfo(temp);
									if (itemInfo != null) {
										pageData.data[actIndex] = itemInfo;
										actIndex++;
									}
								}

								// The total is the length of the full id list from getIDS, not the
								// server's totalResults.
								pageData.totalnum = mTotalnum;
							}
						}
					}
				}
			}

		} catch (Exception e) {
		}

		// If an exception was thrown, whatever pageData held at that point is returned: a partly
		// filled page, or null if already cleared.
		return pageData;
	}

	@Override
	public void setParam(Parameter param) {
		this.param = param;
		try {
			// A missing picSize leaves mPicSize at -1; a non-numeric one is printed and also
			// leaves it at -1.
			String picSize = param.getValue(REQ_PIC_SIZE);
			if (picSize != null) {
				mPicSize = Integer.parseInt(picSize);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when title, auctionId or reservePrice is missing, or when reading any field
	 * throws; the other fields are optional and stay unset when absent.
	 */
	private SearchGoodDataObject getGoodInfo(JSONObject jsObj) {
		SearchGoodDataObject itemInfo = new SearchGoodDataObject();
		if (!jsObj.has(RESP_GOOD_TITLE) || !jsObj.has(RESP_GOOD_ACTID)
				|| !jsObj.has(RESP_GOOD_PRICE)) {
			itemInfo = null;
		} else {
			try {
				if (jsObj.has(RESP_GOOD_TITLE))
					itemInfo.title = StringEscapeUtil.unescapeHtml(jsObj
							.getString(RESP_GOOD_TITLE));

				if (jsObj.has(RESP_GOOD_PICURL)) {
					itemInfo.picUrl = jsObj.getString(RESP_GOOD_PICURL);
					// The raw URL is kept when no picture size was set.
					if (mPicSize != -1) {
						itemInfo.picUrl = TaoToolBox.picUrlProcess(
								itemInfo.picUrl, mPicSize);
					}
				}

				if (jsObj.has(RESP_GOOD_ACTID))
					itemInfo.auctionId = jsObj.getString(RESP_GOOD_ACTID);
				if (jsObj.has(RESP_GOOD_SOLD))
					itemInfo.sold = jsObj.getString(RESP_GOOD_SOLD);
				if (jsObj.has(RESP_GOOD_PRICE))
					itemInfo.reservePrice = jsObj.getString(RESP_GOOD_PRICE);
				if (jsObj.has(RESP_GOOD_SALE_PRICE))
					itemInfo.salePrice = jsObj.getString(RESP_GOOD_SALE_PRICE);

				if (jsObj.has(RESP_GOOD_TYPE))
					itemInfo.auctionType = jsObj.getString(RESP_GOOD_TYPE);
				if (jsObj.has(RESP_GOOD_HDFK))
					itemInfo.hdfk = jsObj.getString(RESP_GOOD_HDFK);

			} catch (Exception e) {
				e.printStackTrace();
				itemInfo = null;
			}
		}
		return itemInfo;
	}

}
