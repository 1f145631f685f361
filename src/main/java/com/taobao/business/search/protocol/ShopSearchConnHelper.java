/*
 * Builds the shop-list search request on the SDK API base URL and parses its JSON reply into a
 * page of ShopSearchDataObject entries. getApiUrl uses the Parameter given to setParam, so
 * setParam must come first for the query to be sent. syncPaser flattens line breaks and tabs
 * across the whole body, reads the count and list from the nested data object, and picks each
 * shop's credit text by its isb flag. A failed parse returns a page with null data.
 */
package com.taobao.business.search.protocol;

import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.tutil.TaoPicUrlProcesser;
import android.taobao.util.StringEscapeUtil;

import com.taobao.business.search.dataobject.ShopSearchDataObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSearchConnHelper implements DLConnectorHelper {
	// 排序
	public static final String PARAM_ORDER_BY_RATE = "ratesum";
	public static final String PARAM_ORDER_BY_RENQI = "shop_renqi";
	public static final String PARAM_ORDER_BY = "sort";
	public static final String PARAM_LOCATION = "loc";
	public static final String ITEMS_ARRAY = "list";

	public static final String PRD_SHOPAUCTIONSEARCH = "shopAuctionSearch";// 是否显示搜索商品入口
	public static final String PRD_TITLE_SHOP = "title";// 店名
	public static final String PRD_PIC = "pic";// 商家名片图标
	public static final String PRD_AREA = "location";// 商家所在地
	public static final String PRD_PICURL = "picUrl";// 缩略图url
	public static final String PRD_RATE = "rateSum";// 信用度文字标记
	public static final String PRD_CREDIT = "ratesum";
	public static final String PRD_MAINBUSINESS = "keyBiz";// 主营
	public static final String PRD_ISB = "isb";
	public static final String PRD_ISB_PIC = "isb_pic";// isb访标
	public static final String PRD_BSHOPTYPE = "bShopType";// isb访标文字
	public static final String PRD_SUID = "uid";// 商家ID
	public static final String TOTAL_NUM = "num";

	private Parameter param;

	/**
	 * Read once, when the class is initialised; a later change to sApiBaseUrl is not seen here.
	 */
	public static String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;

	@Override
	public String getApiUrl() {
		TaoApiRequest apiRequest = new TaoApiRequest();

		if (this.param != null) {
			// The API name and version go in as plain parameters. The query, page size and page
			// number go through addDataParam, taken from the kw, n and page keys.
			apiRequest.addParams("api", "com.taobao.search.api.getShopList");
			apiRequest.addParams("v", "*");
			apiRequest.addDataParam("q",
					this.param.getValue("kw"));
			apiRequest.addDataParam("pageSize",
					this.param.getValue("n"));
			apiRequest.addDataParam("currentPage",
					this.param.getValue("page"));

			if (this.param.containsKey(PARAM_ORDER_BY)) {
				apiRequest.addDataParam(PARAM_ORDER_BY,
						this.param.getValue(PARAM_ORDER_BY));
			}
			if (this.param.containsKey(PARAM_LOCATION)) {
				apiRequest.addDataParam(PARAM_LOCATION,
						this.param.getValue(PARAM_LOCATION));
			}
		}
		return apiRequest.generalRequestUrl(baseUrl);
	}

	@Override
	public Object syncPaser(byte[] data)
	{
		PageDataObject pageData = new PageDataObject();
		try{
			String str = new String(data, "UTF-8");
			// Emptiness is tested before the whitespace replacement, so a body of only spaces or
			// newlines reaches the JSON parser and throws there.
			if (str.length() == 0)
				return pageData;
			// 将str中的'\r','\n','\t'替换为空格
			str = str.replaceAll("\r\n", " ");
			str = str.replaceAll("\n", " ");
			str = str.replaceAll("\r", " ");
			str = str.replaceAll("\t", " ");
			// 直接解析数据
			JSONObject jsObj = new JSONObject(str);
			// The count and list sit under "data". If that key is absent, optJSONObject gives null
			// and the next call throws into the catch.
			JSONObject jsonObject = jsObj.optJSONObject("data");
			// 店铺数量
			if (jsonObject.has(TOTAL_NUM)) {
				String totalnum = StringEscapeUtil.unescapeHtml(
						jsonObject.getString(TOTAL_NUM)).trim();
				pageData.totalnum = Integer.parseInt(totalnum);
			}
			if (jsonObject.has(ITEMS_ARRAY)) {
				JSONArray array = jsonObject.getJSONArray(ITEMS_ARRAY);
				pageData.data = new ItemDataObject[array.length()];
				ShopSearchDataObject itemData = null;
				JSONObject item = null;
				for (int i = 0; i < array.length(); i++) {
					item = array.getJSONObject(i);
					itemData = new ShopSearchDataObject();
					if (item.has(PRD_TITLE_SHOP)) {
						String title = StringEscapeUtil.unescapeHtml(item
								.getString(PRD_TITLE_SHOP));
						title = title.replaceAll("\r\n", " ");
						title = title.replaceAll("\n", " ");
						title = title.replaceAll("\r", " ");
						itemData.title = title;
					}

					if (item.has(PRD_PICURL)) {
						// picUrl is a relative path: it is unescaped, appended to a fixed
						// image-host prefix, and resized to 80x80.
						String pro = "http://img04.taobaocdn.com/tps/";
						pro = pro
								+ StringEscapeUtil.unescapeHtml(item
										.getString(PRD_PICURL));
						String url = TaoPicUrlProcesser.changeURLToSize(pro,
								80, 80);
						itemData.picurl = url;
					}
					if (item.has(PRD_AREA)) {
						itemData.area = StringEscapeUtil.unescapeHtml(item
								.getString(PRD_AREA));
					}

					// Credit comes from bShopType when isb is "1" and from rateSum otherwise. With
					// no isb key, credit is not set at all.
					if (item.has(PRD_ISB)) {
						itemData.isb = StringEscapeUtil.unescapeHtml(item
								.getString(PRD_ISB));
						if (itemData.isb != null && itemData.isb.equals("1")) {
							if (item.has(PRD_BSHOPTYPE)) {
								itemData.credit = StringEscapeUtil
										.unescapeHtml(item
												.getString(PRD_BSHOPTYPE));
							}
						} else {
							if (item.has(PRD_RATE)) {
								itemData.credit = StringEscapeUtil
										.unescapeHtml(item.getString(PRD_RATE));
							}
						}
					}

					if (item.has(PRD_MAINBUSINESS)) {
						itemData.mainBus = StringEscapeUtil.unescapeHtml(item
								.getString(PRD_MAINBUSINESS));
					}

					if (item.has(PRD_SHOPAUCTIONSEARCH)) {
						itemData.auctionSearch = StringEscapeUtil
								.unescapeHtml(item
										.getString(PRD_SHOPAUCTIONSEARCH));
					}

					if (item.has(PRD_SUID)) {
						itemData.suid = StringEscapeUtil.unescapeHtml(item
								.getString(PRD_SUID));
					}

					pageData.data[i] = itemData;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			pageData.data = null;
		}
		return pageData;
	}

	@Override
	public void setParam(Parameter param) {
		this.param = param;
	}
}
