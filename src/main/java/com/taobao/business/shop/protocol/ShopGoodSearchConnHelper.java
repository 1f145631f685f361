/*
 * Builds a shop item search request from keyword, sort, price range, category and paging values in
 * a Parameter, and parses the reply into a PageDataObject of SearchGoodDataObject items. setParam
 * must be called before getApiUrl for any filter to be sent; an optional picSize makes syncPaser
 * rewrite picture URLs. Shop-level values (shopId, shopTitle, currentSort) are read once per reply
 * and copied onto every item. A failed reply, an empty data object or any exception during parsing
 * yields null.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.StringEscapeUtil;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.SearchGoodDataObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopGoodSearchConnHelper implements DLConnectorHelper {

	private static final String VERSION = "*";

	private static final String API = "com.taobao.search.api.getShopItemList";

	/**
	 * Upper bound on items read from one reply in syncPaser, separate from the "n" page size sent
	 * to the server.
	 */
	public static final int PAGESIZE = 12;
	public static String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	public static final String PARAM_KEYWORD = "q";// keyword
	public static final String PARAM_ORDER_BY = "sort";
	public static final String PARAM_STARTPRICE = "startPrice";
	public static final String PARAM_ENDPRICE = "endPrice";
	public static final String PARAM_CATID = "catId";
	public static final String PARAM_COEFP = "coefp";
	public static final String PARAM_UID = "uid";
	private static final String RESP_GOOD_SALE_PRICE = "salePrice";
	
	public static final String PARAM_BID_UN = "_bid";
	public static final String PARAM_BID = "bid";
	public static final String PARAM_HOTSELL = "hotsell";
	public static final String PARAM_NEWSTARTS = "oldstarts";
	public static final String PARAM_CURRENTSORT = "currentSort";

	public static final String PARAM_PIC_SIZE = "picSize";

	public static final String ITEMS_ARRAY = "itemsArray";
	public static final String ITEMS_SHOPID = "shopId";
	public static final String ITEMS_SHOPTITLE = "shopTitle";
	public static final String PRD_TITLE = "title";
	public static final String PRD_PICURL = "picUrl";
	public static final String PRD_PIC = "pic";
	public static final String PRD_SELLED = "sold";
	public static final String PRD_PRICE = "reservePrice";
	public static final String PRD_AUCTION_URL = "auctionId";
	public static final String TOTAL_NUM = "totalResults";

	private Parameter param;

	/**
	 * -1 means no picture size; otherwise picture URLs go through TaoToolBox.picUrlProcess.
	 */
	private int mPicSize = -1;

	@Override
	public void setParam(Parameter param) {
		this.param = param;
		try {
			// A non-numeric picSize is printed and leaves mPicSize unchanged.
			if (param.containsKey(PARAM_PIC_SIZE)) {
				String picSize = param.getValue(PARAM_PIC_SIZE);
				mPicSize = Integer.parseInt(picSize);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();

		request.addParams("api", API);
		request.addParams("v", VERSION);
	
		if (param != null) {		
			
			request.addDataParam(PARAM_UID, param.getValue(PARAM_UID));
			request.addDataParam(PARAM_ORDER_BY, param.getValue(PARAM_ORDER_BY));
			// The generic "n" and "page" values are sent under the names pageSize and currentPage.
			request.addDataParam("pageSize", param.getValue("n"));
			request.addDataParam("currentPage", param.getValue("page"));		
			request.addDataParam(PARAM_STARTPRICE,
					param.getValue(PARAM_STARTPRICE));
			request.addDataParam(PARAM_ENDPRICE, param.getValue(PARAM_ENDPRICE));
			request.addDataParam(PARAM_CATID, param.getValue(PARAM_CATID));
			request.addDataParam(PARAM_KEYWORD, param.getValue(PARAM_KEYWORD));
		}

		return request.generalRequestUrl(baseUrl);
	}

	@Override
	public Object syncPaser(byte[] all) {
		try {

			PageDataObject pageData = new PageDataObject();
			pageData.data = new SearchGoodDataObject[0];

			ApiResponse response = new ApiResponse();
			String str = new String(all, "UTF-8");
			// Line breaks and tabs are replaced with spaces before parsing.
			str = str.replaceAll("\r\n", " ");
			str = str.replaceAll("\n", " ");
			str = str.replaceAll("\r", " ");
			str = str.replaceAll("\t", " ");// 过滤字符串中的回车
			if (response.parseResult(str).success) {
				// success
				JSONObject jsObj = response.data;
				String shopID = null;
				String shopTitle = null;
				String currentSort = null;

				// An empty data object is read as "no data" and returns null instead of an empty
				// page.
				if (jsObj.length() == 0) {// 返回data为空的时候认为没有数据

					pageData = null;
				} else {
					if (jsObj.has(ITEMS_SHOPID)) {
						shopID = jsObj.getString(ITEMS_SHOPID);
					}
					if (jsObj.has(ITEMS_SHOPTITLE)) {
						shopTitle = StringEscapeUtil.unescapeHtml(jsObj
								.getString(ITEMS_SHOPTITLE));
					}
					if (jsObj.has(PARAM_CURRENTSORT)) {
						currentSort = jsObj.getString(PARAM_CURRENTSORT);
					}
					// Without itemsArray the page keeps its empty array, and totalnum is set to 0.
					if (jsObj.has(ITEMS_ARRAY)) {
						if (jsObj.has(TOTAL_NUM)) {
							// totalResults is trimmed and parsed; a non-numeric value throws, and
							// the whole call returns null.
							pageData.totalnum = Integer.parseInt(jsObj
									.getString(TOTAL_NUM).trim());
						}
						JSONArray array = jsObj.getJSONArray(ITEMS_ARRAY);
						
						// The array is sized to the full reply length, but the loop stops at
						// PAGESIZE; with 15 entries, slots 12 to 14 stay null.
						pageData.data = new ItemDataObject[array.length()];
						TaoLog.Logd("array.length()",""+"f" + array.length());
						
						for (int i = 0; i < array.length() && i < PAGESIZE; i++) {

							JSONObject item = array.getJSONObject(i);
							SearchGoodDataObject itemData = new SearchGoodDataObject();

							// The shop-level values may still be null here if the reply lacked
							// those keys.
							itemData.setCurrentSort(currentSort);
							itemData.setShopTitle(shopTitle);
							itemData.setShopID(shopID);
							if (item.has(PRD_TITLE)) {
								String title = StringEscapeUtil
										.unescapeHtml(item
												.getString(PRD_TITLE));

								// Flattening runs after unescaping, so any line breaks the
								// unescaping produces are replaced too.
								title = title.replaceAll("\r\n", " ");
								title = title.replaceAll("\n", " ");
								title = title.replaceAll("\r", " ");

								itemData.setTitle(title);
							}
							if (item.has(PRD_PICURL)) {
								String orgUrl = item.getString(PRD_PICURL);
								// Without a picture size the URL is stored unchanged.
								if (mPicSize != -1) {
									String destUrl = TaoToolBox.picUrlProcess(
											orgUrl, mPicSize);
									itemData.setPic_url(destUrl);
								} else {
									itemData.setPic_url(orgUrl);
								}
							}
							if (item.has(PRD_SELLED)) {
								itemData.setSold_count(item
										.getString(PRD_SELLED));
							}
							if (item.has(PRD_PRICE)) {
								itemData.setPrice(item.getString(PRD_PRICE));
							}
							if(item.has(RESP_GOOD_SALE_PRICE)){
								// salePrice is set on the field directly, since there is no setter
								// call for it here.
								itemData.salePrice = item.getString(RESP_GOOD_SALE_PRICE);
							}
							
							// auctionId is stored through setAuction_url.
							if (item.has(PRD_AUCTION_URL)) {
								itemData.setAuction_url(item
										.getString(PRD_AUCTION_URL));
							}

							pageData.data[i] = itemData;
						}
					} else {
						pageData.totalnum = 0;
					}
				}							
			} else {
				pageData = null;
			}
			return pageData;
		} catch (Exception e) {
			// Any exception, including bad JSON or a non-numeric total, ends with a null result.
			e.printStackTrace();
			return null;
		}
	}

}
