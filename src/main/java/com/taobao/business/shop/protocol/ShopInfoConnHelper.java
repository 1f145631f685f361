/*
 * Requests a shop's profile by seller id and shop id and maps the JSON reply into a
 * ShopInfoDataObject. The result is wrapped in a ResponseObject that also holds the raw
 * ApiResponse. An optional fields parameter is appended to the URL after the request builder
 * produces it. Each field is copied only when its key is present, and rating scores come from a
 * nested shopDSRScore object. An empty body yields null; an exception marks the wrapper with
 * hasException and still returns it.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.ResponseObject;
import com.taobao.business.shop.dataobject.ShopInfoDataObject;

import org.json.JSONObject;

public class ShopInfoConnHelper implements DLConnectorHelper {
	private static final String TAG = "ShopInfoConnHelper";

	public static final String REQ_SELLER_ID = "sellerId";
	public static final String REQ_SHOP_ID = "shopId";
	public static final String REQ_FIELDS = "fields";

	public static final String RESP_ID = "id";
	public static final String RESP_TITLE = "title";
	public static final String RESP_ISMAILL = "isMall";
	public static final String RESP_CITY = "city";
	public static final String RESP_NICK = "nick";
	public static final String RESP_SELLERID = "sellerId";
	public static final String RESP_RATESUM = "rateSum";
	public static final String RESP_RANKTYPE = "rankType";
	public static final String RESP_RANKNUM = "rankNum";
	public static final String RESP_CC = "collectorCount";
	public static final String RESP_STARTS = "starts";
	public static final String RESP_PRODUCTCOUNT = "productCount";
	public static final String RESP_WAPICON = "wapIcon";
	public static final String RESP_PICURL = "picUrl";
	public static final String RESP_PROV = "prov";
	public static final String RESP_PHONE = "phone";
	public static final String RESP_PHONEEXT = "phoneExt";
	public static final String RESP_DSR = "shopDSRScore";
	private static final String RESP_MS = "merchandisScore";
	private static final String RESP_MG = "mg";
	private static final String RESP_SS = "serviceScore";
	private static final String RESP_SG = "sg";
	private static final String RESP_CS = "consignmentScore";
	private static final String RESP_CG = "cg";
	private static final String RESP_SP = "sellerGoodPercent";

	private static final String API = "mtop.shop.getWapShopInfo";
	private static final String VERSION = "1.0";
	public static String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;

	/**
	 * Set by setParam; when null, getApiUrl sends only the api name and version.
	 */
	private Parameter param;

	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();

		request.addParams("api", API);
		request.addParams("v", VERSION);

		if (param != null) {
			request.addDataParam(REQ_SELLER_ID, param.getValue(REQ_SELLER_ID));

			request.addDataParam(REQ_SHOP_ID, param.getValue(REQ_SHOP_ID));
		}

		// The builder produces the URL first, so the fields value added after it never goes
		// through addDataParam.
		String url = request.generalRequestUrl(baseUrl);

		// The fields value is appended as given, with no encoding done in this method.
		if (param != null && param.containsKey(REQ_FIELDS)) {
			String fields = param.getValue(REQ_FIELDS);
			url += "&fields=" + fields;
		}

		return url;
	}

	@Override
	public Object syncPaser(byte[] all) {
		// Returned in every case except an empty body, where null is returned instead.
		ResponseObject rsp = new ResponseObject();
		try {
			String str = new String(all, "UTF-8");
			if (str.length() == 0) {
				rsp = null;
			} else {
				str = str.replaceAll("\r\n", " ").replaceAll("\n", " ")
						.replaceAll("\r", " ").replaceAll("\t", " ");

				TaoLog.Logv(TAG, "Rsp is " + str);

				ApiResponse response = new ApiResponse();
				response.parseResult(str);
				// The raw response is stored before success is checked, so on a failed call
				// callers still get it while parsedData stays unset.
				rsp.orginData = response;
				if (response.success) {
					JSONObject jsObj = response.data;

					ShopInfoDataObject shopInfo = new ShopInfoDataObject();
					// A key that is absent leaves its field at the data object's default.
					if (jsObj.has(RESP_ID))
						shopInfo.id = jsObj.getString(RESP_ID);
					if (jsObj.has(RESP_TITLE))
						shopInfo.title = jsObj.getString(RESP_TITLE);
					if (jsObj.has(RESP_ISMAILL))
						shopInfo.isMall = jsObj.getString(RESP_ISMAILL);
					if (jsObj.has(RESP_NICK))
						shopInfo.nick = jsObj.getString(RESP_NICK);
					if (jsObj.has(RESP_RATESUM))
						shopInfo.rateSum = jsObj.getString(RESP_RATESUM);
					if (jsObj.has(RESP_RANKTYPE))
						shopInfo.rankType = jsObj.getString(RESP_RANKTYPE);
					if (jsObj.has(RESP_RANKNUM))
						shopInfo.rankNum = jsObj.getString(RESP_RANKNUM);
					if (jsObj.has(RESP_CC))
						shopInfo.collectorCount = jsObj.getString(RESP_CC);
					if (jsObj.has(RESP_STARTS))
						shopInfo.starts = jsObj.getString(RESP_STARTS);
					if (jsObj.has(RESP_PRODUCTCOUNT))
						shopInfo.productCount = jsObj
								.getString(RESP_PRODUCTCOUNT);
					if (jsObj.has(RESP_SELLERID))
						shopInfo.sellerId = jsObj.getString(RESP_SELLERID);
					// DSR
					if (jsObj.has(RESP_DSR)) {
						// If shopDSRScore is not a JSON object this throws; the catch then sets
						// hasException and parsedData stays unset.
						JSONObject dsr = jsObj.getJSONObject(RESP_DSR);
						if (dsr.has(RESP_MS))
							shopInfo.merchandisScore = dsr.getString(RESP_MS);
						if (dsr.has(RESP_MG))
							shopInfo.mg = dsr.getString(RESP_MG);
						if (dsr.has(RESP_SS))
							shopInfo.serviceScore = dsr.getString(RESP_SS);
						if (dsr.has(RESP_SG))
							shopInfo.sg = dsr.getString(RESP_SG);
						if (dsr.has(RESP_CS))
							shopInfo.consignmentScore = dsr.getString(RESP_CS);
						if (dsr.has(RESP_CG))
							shopInfo.cg = dsr.getString(RESP_CG);
						if (dsr.has(RESP_SP))
							shopInfo.sellerGoodPercent = dsr
									.getString(RESP_SP);
					}

					if (jsObj.has(RESP_WAPICON))
						shopInfo.wapIcon = jsObj.getString(RESP_WAPICON);
					if (jsObj.has(RESP_PICURL))
						shopInfo.picUrl = jsObj.getString(RESP_PICURL);
					if (jsObj.has(RESP_PROV))
						shopInfo.prov = jsObj.getString(RESP_PROV);
					if (jsObj.has(RESP_CITY))
						shopInfo.city = jsObj.getString(RESP_CITY);
					if (jsObj.has(RESP_PHONE))
						shopInfo.phone = jsObj.getString(RESP_PHONE);
					if (jsObj.has(RESP_PHONEEXT))
						shopInfo.phoneExt = jsObj.getString(RESP_PHONEEXT);
					// parsedData is assigned only after every field is read, so an exception
					// partway through leaves it unset rather than half filled.
					rsp.parsedData = shopInfo;
				}
			}
		} catch (Exception e) {
			// rsp is still non-null here, because the empty-body branch that clears it does not
			// throw.
			rsp.hasException = true;
			e.printStackTrace();
		}
		return rsp;
	}

	@Override
	public void setParam(Parameter param) {
		// No values are read here; getApiUrl reads sellerId, shopId and fields from the stored
		// param.
		this.param = param;
	}

}
