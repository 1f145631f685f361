/*
 * Builds the request that either creates an order or fetches one by order key, and turns the JSON
 * reply into a DetailOrderInfo. The constructor stores the pay info, sid and encoder, and starts
 * in create-order mode. setAPI can switch the mode before getApiUrl runs. getApiUrl adds the
 * parameters for the current mode. It then keeps the query string in mRequestData, where getData
 * reads it, and returns only the address, so getData is meaningful only after getApiUrl.
 * syncCustomPaser copies whichever known keys the reply carries.
 */
package com.taobao.business.purchase.protocol.detail;

import android.taobao.apirequest.MTopDLConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.purchase.ClassicPurchaseBusiness;
import com.taobao.business.purchase.dataobject.apidataobject.detail.DetailOrderInfo;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * ClassicCreateOrderConnectorHelper 创建Classic购买订单的CONNECTOR
 */

public class ClassicCreateOrderConnectorHelper extends MTopDLConnectorHelper{

	public static final String ITEMID= "itemId";
	public static final String OUTORDERID = "outOrderId";
	public static final String QUANTITY = "quantity";
	public static final String TTID = "ttid";
	public static final String SHIPPING = "shipping";
	public static final String ADDRESSID = "addressId";
	public static final String SKUID = "skuId";
	public static final String CHECKCODE = "checkCode";
	public static final String CARTIDS = "cartIds";
	public static final String HELPPAY = "helpPay";
	public static final String SECURITYPAY = "securityPay";
	public static final String TKS = "tks";
	
	
	//营销类扩展字段
	public static final String UMPITEMPROMID = "umpItemPromId";
	public static final String UMPSHOPPROMID = "umpShopPromId";
	//积分抵扣
	public static final String POINT = "point";
	//聚划算key
	public static final String JHSKEY = "jhsKey";
	//匿名
	public static final String ANONY = "anony";
	//备注
	public static final String MEMO = "memo";
	/**
	 * Chooses the branch getApiUrl takes: exactly the create-order name builds the full order
	 * parameters, and any other value builds the order-key lookup.
	 */
	private String mApi;
	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	private ClassicPurchaseBusiness.PayInfo payInfo;
	private String sid;
	private String mEncoder;
	/**
	 * Query string left over after getApiUrl splits off the address; null until getApiUrl has run
	 * once.
	 */
	private String mRequestData;
	/**
	 * Set only by setAPI(true, ...); a later setAPI(false, ...) keeps the old key, but the
	 * create-order branch never reads it.
	 */
	private String mOrderKey;
	
	
	
	/**
	 * @return the mRequestData
	 */
	public String getData() {
		return mRequestData;
	}



	public ClassicCreateOrderConnectorHelper(ClassicPurchaseBusiness.PayInfo pay, String sid, String encoder){
		this.payInfo = pay;
		this.sid = sid;
		this.mEncoder = encoder;
		setNeedCustomParser(true);
		mApi = "mtop.trade.createOrder";    //初始化为创建订单的API
		
	}
	
	
	/**
	 * With hsf true the next getApiUrl fetches the order named by orderKey; with false it goes
	 * back to creating an order from payInfo.
	 */
	public void setAPI(boolean hsf,String orderKey){
		if(hsf){
			mApi = "mtop.trade.obtainOrder";
			mOrderKey = orderKey;
		}else{
			mApi = "mtop.trade.createOrder";
		}
	}
	
	


	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("v", "*");
		request.addParams("api", mApi);
		String encoder = mEncoder;
		if(!TaoToolBox.isEmpty(encoder))
			request.addParams("ecode", mEncoder);
		// With payInfo null the create branch adds no data at all, so only v, api and possibly
		// ecode are sent.
		if(mApi.equals("mtop.trade.createOrder")){
			if(payInfo != null){
					request.addDataParam("sid", sid);
					if(payInfo.itemId != null) 
						request.addDataParam(ITEMID, payInfo.itemId);
					if(payInfo.outOrderId != null) 
						request.addDataParam(OUTORDERID, payInfo.outOrderId);
					if(payInfo.quantity != null) 
						request.addDataParam(QUANTITY, payInfo.quantity);
					request.addDataParam(TTID, "taobaoandroidttidkey");
					// Shipping is sent only together with an address; a shipping value without
					// addressId is dropped.
					if(payInfo.addressId != null){
						if(payInfo.shipping != null)
							request.addDataParam(SHIPPING, payInfo.shipping);
						if(payInfo.addressId != null)
							request.addDataParam(ADDRESSID, payInfo.addressId);
					}
					if(payInfo.skuId != null)
						request.addDataParam(SKUID, payInfo.skuId);
					if(payInfo.insureData != null)
					request.addDataParam("insureData", payInfo.insureData);
					if(payInfo.jhsKey != null)
						request.addDataParam(JHSKEY,payInfo.jhsKey );
					if(payInfo.checkCode != null)
						request.addDataParam(CHECKCODE, payInfo.checkCode);
					if(payInfo.cartIds != null)
						request.addDataParam(CARTIDS, payInfo.cartIds);
					
					// Server-supplied hidden fields are passed back unchanged, each key as its own
					// data parameter.
					if(payInfo.tradeHidden != null){
						payInfo.tradeHidden.size();
						String key, value;
						Iterator i = payInfo.tradeHidden.keySet().iterator(); 
						while(i.hasNext()) { 
						    key=(String)i.next(); 
						    value=payInfo.tradeHidden.get(key);
						    request.addDataParam(key, value);
						} 
					}
		
					// Entries with a null key are skipped, while a null value with a non-null key
					// is still passed to addDataParam.
					if(payInfo.dynamicInfoList != null){
						int dynamicSize = payInfo.dynamicInfoList.size();
						for(int i=0; i<dynamicSize; i++){
							ClassicPurchaseBusiness.DynamicInfo dyInfo = payInfo.dynamicInfoList.get(i);
							if(dyInfo.key != null)
								request.addDataParam(dyInfo.key, dyInfo.value);
						}
					}
		
					// Every create-order request carries securityPay "true", whatever payInfo
					// holds.
					request.addDataParam(SECURITYPAY,"true");    //安全支付
			
			}
		}else{
			//根据orderkey获取订单
			if(mOrderKey!=null){
				request.addDataParam("sid", sid);
				request.addDataParam(TTID, "taobaoandroidttidkey");
				request.addDataParam("orderKey", mOrderKey);
			}
			
		}
		
		
		// For example, "base?v=*&api=x" splits into s[0] "base" and s[1] "v=*&api=x"; the
		// parameters are kept for getData and "base?" is returned. Only s[0] is logged, so sid
		// stays out of the log.
		String url = request.generalRequestUrl(baseUrl);
		String[] s = url.split("\\?");
		mRequestData = s[1];
		// 请求参数中含有sid，只记录不带参数的地址
		TaoLog.Logd("Taobao", "ClassicCreateOrderConnectorHelper---getApiUrl--url==:"+s[0]);
		return s[0]+"?";
	}

	
	
	/**
	 * Returns null for a null root. Otherwise each field is copied only when its key is present.
	 * If any getString throws, the partly filled object is discarded and null is returned. The
	 * time and orderKey values use optString.
	 */
	@Override
	protected Object syncCustomPaser(JSONObject rootObj) {
		DetailOrderInfo info = null;
		if(rootObj == null)
			return info;
		
		JSONObject data = rootObj;
		try{
			info = new DetailOrderInfo();
			if(data.has("buyerNumId"))
				info.setBuyerNumId(data.getString("buyerNumId"));
			if(data.has("nextUrl"))
				info.setNextUrl(data.getString("nextUrl"));
			if(data.has("alipayOrderId"))
				info.setAlipayOrderId( data.getString("alipayOrderId"));
			if(data.has("bizOrderId"))
				info.setBizOrderId(data.getString("bizOrderId"));
			if(data.has("secrityPay"))
				info.setSecrityPay(data.getString("secrityPay"));
			if(data.has("time"))
			    info.time = data.optString("time");
			if(data.has("orderKey"))
				info.orderKey = data.optString("orderKey");
			
			
		}catch(Exception e){
			e.printStackTrace();
			info = null;
		}
		return info;
	}
	
	

		
}
