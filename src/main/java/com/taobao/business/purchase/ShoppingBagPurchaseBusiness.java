/*
 * Starts the shopping-bag purchase request, either from an item detail page or from the cart, and
 * the later create-order request, both through the asynchronous base class. Each entry point
 * builds a Parameter or a connector helper and calls startRequest with PURCHASE or CREATE_ORDER,
 * so the two kinds of reply can be told apart in the listener. The public fields keep the
 * detail-page inputs and page state between calls.
 */
package com.taobao.business.purchase;

import android.app.Application;
import android.taobao.common.i.ILogin;
import android.taobao.datalogic.Parameter;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidataobject.shoppingbag.ShoppingBagPurchaseRawData;
import com.taobao.business.purchase.protocol.detail.ClassicCreateOrderConnectorHelper;
import com.taobao.business.purchase.protocol.shoppingbag.ShoppingBagPurchaseConnectorHelper;

public class ShoppingBagPurchaseBusiness extends ShoppingBagPurchaseBaseBusiness {
	
	/**
	 * Request types passed to startRequest and returned with each reply to the request listener.
	 */
	public static final int PURCHASE = 1;
	public static final int CREATE_ORDER = 3;

	private ILogin mIlogin;
	
	public  String mAddressId;	//地址id
	public  String mBuyNow;		
	public  String mCartIds;
	
	public  String mItemId;		//from detail
	public  String mQuantity;	//from detail
	public  String mSkuId;		//from detail
	public  String mTgKey;		//from detail
	public  String mServicesId;	//from detail
	public  String mActivityId;	//from detail
	public  ShoppingBagPurchaseRawData mShoppingBagPurchaseRawData;
	public int purchaseFrom;
	
	public  DeliveryInfo mDeliveryInfo;
	public String mBuyUrl;
	public String mOldQuantity;
	/**
	 * Limit value, which stays 100000 until setLimitGoodsNum replaces it.
	 */
	public int mLimitNumber = 100000;
	// item目前的地区限购属性
	public boolean mAreaConstraint = false;
	public boolean mIsHsfTimeout = false;
	
	public String mOrderKey = null;

	
	/**
	 * @param application
	 * @param iLogin
	 */
	public ShoppingBagPurchaseBusiness(Application application, ILogin iLogin) {
		super(application);
		mIlogin = iLogin;
	}
	
	
	/**
	 * 从商品详情页进入下单，为null的参数不上传
	 * @param deliverId 地址Id
	 * @param buyNow
	 * @param itemId 从商品详情页进入下单的商品id
	 * @param quantity 从商品详情页进入下单的商品数量，对应itemId
	 * @param skuId 从商品详情页进入下单的商品的skuId，对应itemId
	 */
	public void startPurchaseFromDetail(String deliverId, String buyNow, 
			String itemId, String quantity, String skuId, 
			String activityId, String servicesId, String tgkey) {
		// The detail-page inputs are stored in fields before the request is sent, so they remain
		// available after the reply arrives.
		mAddressId = deliverId;
		mItemId = itemId;
		mQuantity = quantity;
		mSkuId = skuId;
		mTgKey = tgkey;
		mServicesId = servicesId;
		mActivityId = activityId;
		
		Parameter parameter = new Parameter();
		// The session values from the login object are always sent. The other parameters are added
		// only when they are non-null, and some go under different keys, such as servicesId as
		// serviceId and deliverId as deliveryId.
		parameter.putParam("sid", mIlogin.getSid());
		parameter.putParam("ecode", mIlogin.getEcode());
		if (deliverId != null)   parameter.putParam("deliveryId", deliverId);
		if (buyNow != null)      parameter.putParam("buyNow", buyNow);
		if (itemId != null)		 parameter.putParam("itemId",itemId);
		if (quantity != null)    parameter.putParam("quantity", quantity);
		if (skuId != null)       parameter.putParam("skuId", skuId);
		if (activityId != null)  parameter.putParam("activityId", activityId);
		if (servicesId != null)  parameter.putParam("serviceId", servicesId);
		if (tgkey != null)       parameter.putParam("tgKey", tgkey);
		
		startPurchase(parameter);
	}
	
	/**
	 * 从购物车进入下单，为null的参数不上传
	 * @param deliverId 地址Id
	 * @param buyNow
	 * @param cartIds 从购物车进入下单的商品ids
	 */
	public void startPurchaseFromCart(String deliverId, String buyNow, String cartIds) {
		// Only the cart ids are kept in a field here, and no sid or ecode parameters are added.
		// Null arguments are left out of the request.
		mCartIds = cartIds;
		
		Parameter parameter = new Parameter();
		if (deliverId != null)  parameter.putParam("deliveryId", deliverId);
		if (buyNow != null)     parameter.putParam("buyNow", buyNow);
		if (cartIds != null)    parameter.putParam("cartIds", cartIds);
		
		startPurchase(parameter);
	}
	
	private void startPurchase(Parameter parameter) {
		// The helper is given the login object, and the request is sent with no body and a null
		// context, so its replies carry only the PURCHASE type.
		ShoppingBagPurchaseConnectorHelper helper = new ShoppingBagPurchaseConnectorHelper(mIlogin);
		helper.setParam(parameter);
		startRequest(helper, PURCHASE, "anclient", null);
	}
	
	public void setLimitGoodsNum(int limitNum) {
		mLimitNumber = limitNum;
	}

	public void pay(ClassicPurchaseBusiness.PayInfo info, String sid, String mEncoder, boolean flag, String orderKey) {
		// The helper is set up with flag and orderKey, then getApiUrl and getData are called in
		// that order. The order data is posted as bytes in the platform's default charset under
		// the CREATE_ORDER type.
		ClassicCreateOrderConnectorHelper helper = new ClassicCreateOrderConnectorHelper(info, sid, mEncoder);
		helper.setAPI(flag, orderKey);
		helper.getApiUrl();
		String data = helper.getData();
		startRequest(helper, CREATE_ORDER, "anclient", null, data.getBytes());
	}
}
