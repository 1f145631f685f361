/*
 * Builds the request URL for the shop showcase item API and parses its JSON reply into a
 * PageDataObject of CaseGoodDataObject entries. setParam must run before getApiUrl and syncPaser:
 * it stores the Parameter that supplies seller, showcase, page and page-size values for the URL,
 * and it sets mPicSize and mAddTitle, which steer parsing. syncPaser unwraps the response and
 * reads the paging counts. On the first page it can prepend a title row that is not an item, and
 * it converts each item through getGoodInfo, dropping items that lack required fields.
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

import com.taobao.business.shop.dataobject.CaseGoodDataObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowCaseGoodConnHelper implements DLConnectorHelper {
	
	private static final String TAG = "ShowCaseGoodConnHelper";
	
	private static final String VERSION = "1.0";
	private static final String API = "mtop.shop.getShopShowCaseItem";
	
	public static final String REQ_SELLER_ID = "sellerId";
	public static final String REQ_CASE_ID = "showcaseId";
	public static final String REQ_PAGE_INDEX = "cPage";
	public static final String REQ_PAGE_SIZE = "pageSize";
	public static final String REQ_PIC_SIZE = "picSize";
	public static final String REQ_ADD_TITLE = "addTitle";
	
	public static final String RESP_CASE_NAME = "showcaseId";
	public static final String RESP_CASE_TITLE = "showcaseTitle";
	public static final String RESP_TOTAL_COUNT = "totalResults";
	public static final String RESP_PAGE_SIZE = "pageSize";
	public static final String RESP_PAGE_CURRENT = "currentPage";
	
	// 存放宝贝信息的JSONArray标签
	private static final String RESP_GOOD_LISTS = "itemsArray";
	// 商品标题
	private static final String RESP_GOOD_TITLE = "title";
	// 商品图片路径
	private static final String RESP_GOOD_PIC = "picUrl";
	// 宝贝id
	private static final String RESP_GOOD_ACTID = "auctionId";
	// 已经卖出的个数
	private static final String RESP_GOOD_SOLD = "sold";
	// 价格
	private static final String RESP_GOOD_PRICE = "reservePrice";
	// 优惠价
	private static final String RESP_GOOD_SALE_PRICE = "salePrice";
	// 物品的类型
	private static final String RESP_GOOD_TYPE = "auctionType";
	// hdfk字段
	private static final String RESP_GOOD_HDFK = "hdfk";

	/**
	 * Read once from TaoSDK.SDKGlobal.sApiBaseUrl when the class initializes; because it is public
	 * static, reassigning it changes the host used by every instance's getApiUrl.
	 */
	public static String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	private Parameter param;
	/**
	 * -1 means picture URLs are left as received; it changes only when the "picSize" parameter
	 * parses as an integer.
	 */
	private int mPicSize = -1;
	/**
	 * When true, page 1 gets an extra leading entry with isGood false that holds the showcase
	 * title, and totalnum counts that entry.
	 */
	private boolean mAddTitle = false;

	/*
	 * (non-Javadoc)
	 * @see android.taobao.datalogic.DLConnectorHelper#getApiUrl()
	 */
	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("api", API);
		request.addParams("v", VERSION);
		// Without a parameter, only api and v are sent.
		if (param != null) {
			request.addDataParam(REQ_SELLER_ID, param.getValue(REQ_SELLER_ID));
			// The showcase id comes from parameter key "id", and page index and size come from
			// "page" and "n"; the REQ_ constants are only the names written into the request.
			request.addDataParam(REQ_CASE_ID, param.getValue("id"));
			// 页数指定
			request.addDataParam(REQ_PAGE_INDEX, param.getValue("page"));
			// 每页数量
			request.addDataParam(REQ_PAGE_SIZE, param.getValue("n"));
		}
		return request.generalRequestUrl(baseUrl);
	}

	@Override
	public Object syncPaser(byte[] all) {
		PageDataObject pageData = new PageDataObject();
		// Starting with an empty array means a successful reply with totalResults 0 or no
		// itemsArray returns an empty page rather than null.
		pageData.data = new CaseGoodDataObject[0];
		try {
			String str = new String(all, "UTF-8");
			// An empty body, an unsuccessful response and a missing totalResults all give null. An
			// exception returns pageData as far as it was filled, because the catch ignores it;
			// for example, an unparsable currentPage yields the empty starting page with totalnum
			// 0.
			if (str.length() == 0) {
				pageData = null;
			} else {
				// 过滤特殊字符
				str = str.replaceAll("\r\n", " ");
				str = str.replaceAll("\n", " ");
				str = str.replaceAll("\r", " ");
				str = str.replaceAll("\t", " ");
				// 打印log
				TaoLog.Logv(TAG, "Rsp is " + str);
				ApiResponse response = new ApiResponse();
				response.parseResult(str);
				if (!response.success) {
					TaoLog.Loge(TAG, "Response data has error " + str);
					pageData = null;
				} else {
					pageData.totalnum = 0;
					JSONObject item = response.data;
					// 表明程序运行到第几页
					int curPage = 1;
					if (item.has(RESP_PAGE_CURRENT)) {
						curPage = Integer.parseInt(item
								.getString(RESP_PAGE_CURRENT));
					}

					if (item.has(RESP_TOTAL_COUNT)) {
						int totalCount = Integer.parseInt(item
								.getString(RESP_TOTAL_COUNT));
						if (totalCount != 0) {
							
							pageData.totalnum = totalCount;
							
							// Example: totalResults 20 on page 1 with mAddTitle gives totalnum 21,
							// matching the extra title row.
							if (mAddTitle && curPage == 1)
								pageData.totalnum++;

							// If itemsArray is absent, totalnum stays nonzero while data remains
							// the empty array.
							if (item.has(RESP_GOOD_LISTS)) {
								JSONArray actObjs = item
										.getJSONArray(RESP_GOOD_LISTS);
								int actCounts = actObjs.length();
								// 指定解析标号，保证整体数组的完整性
								int actIndex = 0;
								// 添加标题
								if (mAddTitle && curPage == 1) {
									pageData.data = new CaseGoodDataObject[actCounts + 1];
									CaseGoodDataObject temp = new CaseGoodDataObject();
									temp.isGood = false;
									if (item.has(RESP_CASE_TITLE))
										temp.title = item
												.getString(RESP_CASE_TITLE);
									pageData.data[actIndex++] = temp;
								} else {
									pageData.data = new CaseGoodDataObject[actCounts];
								}
								for (int i = 0; i < actCounts; i++) {
									JSONObject temp = (JSONObject) actObjs
											.get(i);
									// 获取商品的基本信息
									// 商品的基本信息有null的情况
									CaseGoodDataObject itemInfo = getGoodInfo(temp);
									// 放入商品
									if (itemInfo != null) {
										pageData.data[actIndex++] = itemInfo;
									}
								}
								// 去掉被跳过的商品留下的空位
								if (actIndex < pageData.data.length) {
									CaseGoodDataObject[] validData = new CaseGoodDataObject[actIndex];
									System.arraycopy(pageData.data, 0, validData, 0, actIndex);
									pageData.data = validData;
								}
							}
						}
					} else {
						// [OFFLINE] DATA ERROR
						TaoLog.Loge(TAG, "Response data has error " + str);
						pageData = null;
					}
				}
			}
		} catch (Exception e) {
			// failed to get the information
		}
		return pageData;

	}

	/**
	 * 设置param参数
	 * @param param
	 */
	@Override
	public void setParam(Parameter param) {
		// A null parameter is ignored, keeping the previous param, picture size and title setting.
		if (param != null){
			this.param = param;
			try {
				String picSize = param.getValue(REQ_PIC_SIZE);
				// If picSize is missing or not numeric, parseInt throws before addTitle is read,
				// so mAddTitle keeps its earlier value.
				mPicSize = Integer.parseInt(picSize);
				String addTitle = param.getValue(REQ_ADD_TITLE);
				// Boolean.parseBoolean gives false for null or any text other than "true",
				// ignoring case.
				mAddTitle = Boolean.parseBoolean(addTitle);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析单个商品的基本信息
	 * 
	 * @param jsObj
	 * @return 缺少必要信息或解析失败时返回null
	 */
	private CaseGoodDataObject getGoodInfo(JSONObject jsObj) {
		CaseGoodDataObject itemInfo = new CaseGoodDataObject();
		// 必要的信息没有的话返回为null
		if (!(jsObj.has(RESP_GOOD_TITLE) && jsObj.has(RESP_GOOD_ACTID) && jsObj
				.has(RESP_GOOD_PRICE))) {
			itemInfo = null;
			return itemInfo;
		}
		try {
			// 存放商品的名称
			if (jsObj.has(RESP_GOOD_TITLE)) {
				// HTML entities in the title are unescaped before storing.
				itemInfo.title = StringEscapeUtil.unescapeHtml(jsObj
						.getString(RESP_GOOD_TITLE));
			}
			// 存放商图片的路径
			if (jsObj.has(RESP_GOOD_PIC)) {
				itemInfo.picUrl = jsObj.getString(RESP_GOOD_PIC);
				// With a size set, the URL is rewritten by TaoToolBox.picUrlProcess using
				// mPicSize.
				if (mPicSize != -1)
					itemInfo.picUrl = TaoToolBox.picUrlProcess(itemInfo.picUrl,
							mPicSize);
			}
			// 存放商品的id
			if (jsObj.has(RESP_GOOD_ACTID)) {
				itemInfo.auctionId = jsObj.getString(RESP_GOOD_ACTID);
			}
			// 存放已经售出的件数
			if (jsObj.has(RESP_GOOD_SOLD)) {
				itemInfo.sold = jsObj.getString(RESP_GOOD_SOLD);
			}
			// 存放商品的价格
			if (jsObj.has(RESP_GOOD_PRICE)) {
				itemInfo.reservePrice = jsObj.getString(RESP_GOOD_PRICE);
			}
			// 存放商品的优惠价
			if (jsObj.has(RESP_GOOD_SALE_PRICE)) {
				itemInfo.salePrice = jsObj.getString(RESP_GOOD_SALE_PRICE);
			}
			// 存放商品的类型
			if (jsObj.has(RESP_GOOD_TYPE)) {
				itemInfo.auctionType = jsObj.getString(RESP_GOOD_TYPE);
			}
			// 存放hdfk字段
			if (jsObj.has(RESP_GOOD_HDFK)) {
				itemInfo.hdfk = jsObj.getString(RESP_GOOD_HDFK);
			}
		} catch (Exception e) {
			// Any getString failure discards the whole item rather than returning it half filled.
			e.printStackTrace();
			itemInfo = null;
		}
		return itemInfo;
	}
}
