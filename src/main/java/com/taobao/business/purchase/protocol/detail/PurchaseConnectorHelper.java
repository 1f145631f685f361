/*
 * Builds the trade-query request URL from a caller-supplied parameter map and parses the reply
 * into an ItemQueryTradeInfo. The map is kept by reference, so values put through addValue or by
 * the caller before getApiUrl become request parameters. syncPaser decodes the bytes as UTF-8 and
 * checks the envelope with ApiResponse. On success it hands the data object to PurchaseDataParser.
 * On failure it keeps only the error code and text. isEmpty is a small null-or-empty test used for
 * the encoder. getString returns a fixed reply in the same envelope shape that syncPaser reads.
 */
package com.taobao.business.purchase.protocol.detail;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.tutil.TaoApiRequest;

import com.taobao.business.purchase.PurchaseDataParser;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ItemQueryTradeInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseConnectorHelper implements ConnectorHelper {
	/**
	 * API字段
	 */
	public static final String ADDRESS = "address";
	public static final String INCLUDEDELIVER = "includeDeliver";
	public static final String ITEMID = "itemId";
	public static final String QUANTITY = "quantity";
	public static final String SKUID = "skuId";
	public static final String TGKEY = "tgKey";
	public static final String SID = "sid";
	public static final String ECODE = "ecode";
	public static final String INCLUDECHECKCODE = "includeCheckCode";
	
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	/**
	 * Shared with the caller, not copied. getApiUrl casts every value it reads to String, so a
	 * non-String value under any of these keys makes it throw ClassCastException.
	 */
	private Map<String,Object> param;

	public PurchaseConnectorHelper(Map<String,Object> info){
		this.param = info;

	}
	
	/**
	 * Writes into the caller's map, so the caller sees the new entry too. A null map passed to the
	 * constructor makes this throw NullPointerException.
	 */
	public void addValue(String key, String value){
		param.put(key, value);
	}
	
	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("v", null);
		request.addParams("api", "mtop.trade.queryTradeBuy");
		// sid is added unconditionally, even when the map has no entry for it.
		request.addDataParam(SID, (String)param.get(SID));
		String encoder = (String)param.get(ECODE);
		// The encoder goes into the outer parameters rather than the data block, and is left out
		// when it is null or "".
		if(!isEmpty(encoder))
			request.addParams(ECODE, encoder);
		
		
		// Each optional key below is sent only when the map holds a non-null value for it; an
		// empty string is still sent.
		Object temp = param.get(ADDRESS); 
		if(temp != null)
			request.addDataParam("address", (String)temp);
		temp = param.get(INCLUDEDELIVER);
		if(temp != null)
			request.addDataParam("includeDeliver", (String)temp);
		temp = param.get(INCLUDECHECKCODE);
		if(temp != null)
			request.addDataParam("includeCheckCode", (String)temp);
		temp = param.get(ITEMID);
		if(temp != null)
			request.addDataParam("itemId",(String)temp);
		temp = param.get(QUANTITY);
		if(temp != null)
			request.addDataParam("quantity", (String)temp);
		temp = param.get(SKUID);
		if(temp != null)
			request.addDataParam("skuId",(String)temp);
		// tgKey is URL-decoded before adding, so "a%3Db" is sent as "a=b". Every Java platform
		// must support UTF-8, and if the decode still throws, the URL is returned without tgKey.
		temp = param.get(TGKEY);
		if(temp != null){
			try {
				String convert = URLDecoder.decode((String)temp, "UTF-8");
				request.addDataParam("tgKey",convert);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return request.generalRequestUrl(baseUrl);
			}
		}
		String url = request.generalRequestUrl(baseUrl);	
		return url;
		
	}

	
	/**
	 * Returns null for null input, for any exception while decoding or parsing, and for a failed
	 * reply that has neither an error code nor error text. In that last case a caller cannot tell
	 * it apart from a parse failure.
	 */
	@Override
	public Object syncPaser(byte[] result) {
		ItemQueryTradeInfo item = null;
		if(result == null)
			return item;
		try{
			ApiResponse myResponse = new ApiResponse();
			String data = new String(result, "UTF-8"); 
			if(myResponse.parseResult(data).success == true){
				JSONObject rootObj = myResponse.data;
				PurchaseDataParser p = new PurchaseDataParser();
				item = p.parseData(rootObj);
			}else if(myResponse.errCode != null || myResponse.errInfo != null){
				item = new ItemQueryTradeInfo();
				item.setErrCode(myResponse.errCode);
				item.setErrInfo(myResponse.errInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	/**
	 * True only for null or the exact empty string. A string of spaces, or any non-String object,
	 * counts as not empty. The result is a boxed Boolean.
	 */
	public static Boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		} else if (obj instanceof String && ((String) obj).equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a fixed reply in the api, v, ret and data envelope that syncPaser expects, without
	 * any network call.
	 */
	public String getString(){
		String str = "{\"api\":\"mtop.trade.queryTradeBuy\",\"v\":\"androidClient\",\"ret\":[\"SUCCESS::接口调用成功\"],\"data\":{\"needAddress\":\"true\",\"payInfo\":[{\"feature\":{\"group\":\"payWay\"},\"key\":\"helpPay\",\"name\":\"朋友代付\",\"type\":\"checkButton\",\"value\":\"1\"},{\"feature\":{\"group\":\"payWay\"},\"key\":\"securityPay\",\"name\":\"安全支付\",\"type\":\"checkButton\",\"value\":\"1\"}],\"hidden\":{\"skuId\":\"3876198852\",\"insureData\":\"b_16967492986,50,900,584805198,302C021474CAEBE2F960538946FDBBC5737478367723645102144F5201E087FB7E9FD48431A4371E8431A437274F1D85D1C3C28431A437\",\"quantity\":\"1\",\"itemId\":\"5525584734\",\"outOrderId\":\"b_16967492986\"},\"extInfo\":{\"ext\":[{\"key\":\"annoy\",\"name\":\"匿名购买\",\"type\":\"checkButton\",\"value\":\"aa\"},{\"key\":\"memo\",\"name\":\"给卖家留言\",\"placeholder\":\"选填，可以写您对商品的特殊要求，如：颜色\",\"type\":\"input\"},{\"key\":\"liketype\",\"name\":\"请选择喜欢的类型\",\"type\":\"checkbox\",\"cell\":[{\"name\":\"女装\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"男装!\",\"type\":\"cell\",\"value\":\"2\"}]},{\"key\":\"radioliketype\",\"name\":\"请选择喜欢的类型\",\"type\":\"radio\",\"cell\":[{\"name\":\"男性\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"女性\",\"type\":\"cell\",\"value\":\"2\"}]}]},\"itemInfo\":{\"picUrl\":\"http://q.i03.wimg.taobao.com/bao/uploaded/i4/T15NG3XfBgXXb.2tHX_114616.jpg\",\"price\":\"98.00\",\"promPrice\":\"97.26\",\"quantity\":\"1\",\"skuDesc\":\"颜色分类:肉粉色;尺码:XXL\",\"title\":\"随意美妙OSA春夏装新款女装韩版大码宽松打底衫短袖T恤女T00401\"},\"promInfo\":[{\"feature\":{\"price\":\"-0.74\",\"checked\":\"checked\"},\"key\":\"point\",\"name\":\"可用74积分抵用0.74元\",\"type\":\"checkButton\",\"value\":\"74\"},{\"feature\":{\"price\":\"+0.50\"},\"key\":\"insure\",\"name\":\"购买退货运费险0.50元\",\"type\":\"checkButton\",\"value\":\"1\"}],\"virtualInfo\":[{\"name\":\"使用方式\",\"nextMeta\":[{\"key\":\"toWho\",\"value\":\"1\",\"name\":\"自己用\",\"nextMeta\":[{\"name\":\"使用方式2\",\"type\":\"cascade\",\"nextMeta\":[{\"key\":\"toWho\",\"value\":\"1\",\"name\":\"自己用\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认您的号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]}],\"type\":\"cascade\"},{\"key\":\"toWho\",\"value\":\"2\",\"name\":\"送朋友\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]},{\"key\":\"yourNick\",\"name\":\"您的姓名或昵称：\",\"type\":\"input\",\"validator\":[{\"required\":\"true\",\"type\":\"requiredValid\"}]},{\"cell\":[{\"name\":\"祝你心想事成,万事顺意!\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"祝你生日快乐!\",\"type\":\"cell\",\"value\":\"2\"}],\"key\":\"bless\",\"name\":\"祝福语：\",\"type\":\"select\"}],\"type\":\"cascade\"}]},{\"key\":\"receiveMobile\",\"name\":\"手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认您的号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]}],\"type\":\"cascade\"},{\"key\":\"toWho\",\"value\":\"2\",\"name\":\"送朋友\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]},{\"key\":\"yourNick\",\"name\":\"您的姓名或昵称：\",\"type\":\"input\",\"validator\":[{\"required\":\"true\",\"type\":\"requiredValid\"}]},{\"cell\":[{\"name\":\"祝你心想事成,万事顺意!\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"祝你生日快乐!\",\"type\":\"cell\",\"value\":\"2\"}],\"key\":\"bless\",\"name\":\"祝福语：\",\"type\":\"select\"}],\"type\":\"cascade\"}],\"type\":\"cascade\"}],\"deliverList\":[{\"address\":{\"addressDetail\":\"示例路1号示例大厦1楼\",\"area\":\"西湖区\",\"city\":\"杭州市\",\"deliverId\":\"449201407\",\"fullName\":\"张三\",\"mobile\":\"13800000000\",\"province\":\"浙江省\"},\"postage\":[{\"desc\":\"快递\",\"price\":\"10.0\",\"shipping\":\"-4\"},{\"desc\":\"EMS\",\"price\":\"20.0\",\"shipping\":\"-7\"}]}]}}";
		return str;
	}
	
	
}
