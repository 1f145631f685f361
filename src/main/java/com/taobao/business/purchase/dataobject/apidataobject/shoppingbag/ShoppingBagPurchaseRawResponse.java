/*
 * Keeps data both as a public field and through getData, which returns the same JSONObject typed
 * as Object.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.trade.buildOrder (read by the custom parser; data as sent).
 */
public class ShoppingBagPurchaseRawResponse extends BaseOutDo {

	public JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
