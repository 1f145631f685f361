/*
 * Builds the request for a cart purchase's order page and reads its reply. The constructor puts
 * the four arguments into one Parameter and turns on the custom parser, so syncCustomPaser gets
 * the reply's data object and maps it with fastjson. Subclasses switch mApi and add keys to
 * mParam. generateCustomParam lists the keys of that parameter set, and getSid returns the session
 * given at construction.
 */
package com.taobao.business.purchase.protocol.cart;

import android.taobao.apirequest.MTopDLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.alibaba.fastjson.JSON;
import com.taobao.business.purchase.dataobject.apidataobject.cart.CartPurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The order page of a cart purchase (mtop.trade.queryCartBuy): syncPaser gives an ApiResult whose
 * data is the CartPurchaseData read from the reply's data, null when there was none.
 */
public class CartPurchaseConnectorHelper extends MTopDLConnectorHelper {

	private String mSid;

	/**
	 * Null arguments are not sent.
	 */
	public CartPurchaseConnectorHelper(String sid, String cartIds, String addressId, String cartType, String trackData) {
		mApi = "mtop.trade.queryCartBuy";
		mVersion = "*";
		mSid = sid;
		Map<String, String> data = new HashMap<String, String>();
		data.put("cartIds", cartIds);
		data.put("addressId", addressId);
		data.put("cartType", cartType);
		data.put("trackData", trackData);
		Parameter param = new Parameter();
		param.putParam(data);
		setParam(param);
		setNeedCustomParser(true);
	}

	@Override
	protected String getSid() {
		return mSid;
	}

	@Override
	protected List<String> generateCustomParam() {
		List<String> keys = new ArrayList<String>();
		// Each element is cast to a Map.Entry with a String key, so keys a subclass added are
		// listed too.
		for (Object entry : mParam.getKeyValueArray()) {
			keys.add((String) ((Map.Entry<?, ?>) entry).getKey());
		}
		return keys;
	}

	@Override
	protected Object syncCustomPaser(JSONObject data) {
		return data == null ? null : JSON.parseObject(data.toString(), CartPurchaseData.class);
	}
}
