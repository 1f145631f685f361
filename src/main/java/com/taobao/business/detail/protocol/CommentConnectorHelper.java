/*
 * Builds the request URL for the item-rates API and parses its JSON reply into a PageDataObject of
 * CommentItem rows. setParam must come before getApiUrl, since every query value is read from that
 * Parameter; syncPaser works only on the response bytes. MainCommentBusiness reads errorCode "0"
 * as success and anything else as failure, with errStr carrying the server code.
 */
package com.taobao.business.detail.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.detail.dataobject.CommentItem;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentConnectorHelper implements DLConnectorHelper {


	private Parameter param;
	
	/**
	 * Public and read from the SDK global when the helper is created, so a caller can change it
	 * before getApiUrl.
	 */
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	public static final String PARAM_HASRATECONTENT = "hasRateContent";
	public static final String PARAM_AUCTIONNUMID = "auctionNumId";
	public static final String PARAM_RATETYPE = "rateType";
	public static final String PARAM_ORDERTYPE = "orderType";
	public static final String PARAM_PAGENO = "pageNo";
	public static final String PARAM_PAGESIZE = "pageSize";

	@Override
	public String getApiUrl() {
		TaoApiRequest requestObj = new TaoApiRequest();
		requestObj.addParams("api", "mtop.wdetail.getItemRates");
		requestObj.addParams("v", "1.0");
		requestObj.addDataParam(PARAM_HASRATECONTENT, param.getValue(PARAM_HASRATECONTENT));
		requestObj.addDataParam(PARAM_AUCTIONNUMID, param.getValue(PARAM_AUCTIONNUMID));
		requestObj.addDataParam(PARAM_RATETYPE, param.getValue(PARAM_RATETYPE));
		requestObj.addDataParam(PARAM_ORDERTYPE, param.getValue(PARAM_ORDERTYPE));
		// The Parameter uses the keys page and n, which are sent to the API as pageNo and
		// pageSize.
		requestObj.addDataParam(PARAM_PAGENO, param.getValue("page"));
		requestObj.addDataParam(PARAM_PAGESIZE, param.getValue("n"));
		String url = requestObj.generalRequestUrl(baseUrl);
		TaoLog.Logd("Taobao", "detail comment url:" + url);
		return url;

	}

	@Override
	public Object syncPaser(byte[] res) {
		PageDataObject detailcommentdo = new PageDataObject();
		try {
			ApiResponse response = new ApiResponse();
			String resp = new String(res, "UTF-8");
			TaoLog.Logd("Taobao", "detail comment url-resp:" + resp);
			response.parseResult(resp);
			if(response.success){
				detailcommentdo.errorCode = "0";
				detailcommentdo.errStr = null;
				// total is trimmed before parsing, so surrounding spaces are accepted; a
				// non-numeric value throws and ends in the catch below.
				if(response.data.has("total")){
					String totalnum = response.data.getString("total").trim();
					detailcommentdo.totalnum = Integer.parseInt(totalnum);
				}
				if(response.data.has("rateList")){
				JSONArray parray = response.data.getJSONArray("rateList");
				
				if(parray.length() > 0){
					detailcommentdo.data = new CommentItem[parray.length()];
					for(int i = 0; i < parray.length(); i ++){
						JSONObject p = parray.getJSONObject(i);
						CommentItem item = new CommentItem();
						// These fields use getString, so a missing key throws and skips the
						// remaining rows; reply and skuMap are optional.
						item.buyerID = p.getString("userId");
						item.buyerNick = p.getString("userNick");
						item.buyerRank = p.getString("userStar");
						item.annoy = p.getString("annoy");
						item.rateType = p.getString("rateType");
						item.content = p.getString("feedback");
						item.date = p.getString("feedbackDate");
						if(p.has("reply")){
							item.reply = p.getString("reply");
						}
						// Joins each pair as key:value followed by two spaces, then drops the
						// final two. For {"color":"red","size":"L"} this gives "color:red
						// size:L", in the order keys() returns them; an empty map leaves sku
						// unset.
						if(p.has("skuMap")){
							JSONObject jso = p.getJSONObject("skuMap");
							Iterator<String> iter = jso.keys();
							String sku = "";
							while(iter.hasNext()){
								String key = iter.next();
								String value = jso.getString(key);
								sku = sku + key + ":" + value + "  ";
							}
							// 去掉末尾的两个空格
							if(sku.length() > 2){
								sku = sku.substring(0, sku.length() - 2);
								item.sku = sku;
							}
						}
						detailcommentdo.data[i] = item;
					}
				}
				}
			}else{
				detailcommentdo.errorCode = "1";
				detailcommentdo.errStr = response.errCode;

				// 没有评价时按成功处理
				if(response.errCode.contains("NO_RATES")){
					// Besides clearing the error, totalnum is set to 0 while data stays unset.
					detailcommentdo.errorCode = "0";
					detailcommentdo.errStr = null;
					detailcommentdo.totalnum = 0;
				}
			}
			
		} catch (Exception e) {
			// errStr is left as it was, and data may hold rows parsed before the failure, with
			// later slots null.
			detailcommentdo.errorCode = "1";
			e.printStackTrace();
		}
		return detailcommentdo;
	}

	@Override
	public void setParam(Parameter param) {
		this.param = param;
	}
	

}
