/*
 * Builds the request that creates a cart purchase's orders. The parent constructor sends cartIds,
 * addressId and cartType under the cart-buy API. This constructor then switches the API name and
 * adds the buyer's extra fields and orderInfo to the same parameter set. The ecode is taken from
 * the login when the request asks for it, and the reply's data object is mapped to a
 * DetailOrderInfo.
 */
package com.taobao.business.purchase.protocol.cart;

import android.taobao.common.i.ILogin;
import android.taobao.datalogic.Parameter;

import com.alibaba.fastjson.JSON;
import com.taobao.business.purchase.dataobject.apidataobject.detail.DetailOrderInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates the orders of a cart purchase (mtop.trade.createCartOrder) from its order page's hidden
 * values and the buyer's choices (extData, sent as they are): syncPaser gives an ApiResult whose
 * data is the DetailOrderInfo of the reply, null when there was none.
 */
public class CartCreateOrderConnectorHelper extends CartPurchaseConnectorHelper {

	private ILogin mLogin;

	/**
	 * Null arguments are not sent; the ecode is the login's.
	 */
	public CartCreateOrderConnectorHelper(ILogin login, String sid, String cartIds, String addressId, String serverInfo,
			String cartType, Map<String, String> extData) {
		// The parent sets mApi to the cart-buy API, so the name is overwritten only after this
		// call.
		super(sid, cartIds, addressId, cartType, null);
		mApi = "mtop.trade.createCartOrder";
		mLogin = login;
		Map<String, String> data = new HashMap<String, String>();
		if (extData != null) {
			data.putAll(extData);
		}
		// Put after extData, so it replaces any orderInfo key the buyer's data holds.
		data.put("orderInfo", serverInfo);
		mParam.putParam(data);
	}

	@Override
	protected String getEcode() {
		return mLogin.getEcode();
	}

	@Override
	protected Object syncCustomPaser(JSONObject data) {
		return data == null ? null : JSON.parseObject(data.toString(), DetailOrderInfo.class);
	}
}
