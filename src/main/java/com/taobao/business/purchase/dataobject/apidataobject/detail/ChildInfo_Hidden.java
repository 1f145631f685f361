/*
 * Holds typed hidden values (item, sku, quantity and others) as strings, beside a free map for the
 * remaining keys. Every field has a setter that stores its argument.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

import java.util.Map;

/**
 * The hidden values the order is created with (every key in hidden).
 */
public class ChildInfo_Hidden {

	public String insureData;
	public String itemId;
	public String outOrderId;
	public String quantity;
	public String skuId;
	/**
	 * Null until setHidden runs; the map is stored, not copied.
	 */
	public Map<String, String> hidden;

	public void setInsureData(String insureData) {
		this.insureData = insureData;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setOutOrderId(String outOrderId) {
		this.outOrderId = outOrderId;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public void setHidden(Map<String, String> hidden) {
		this.hidden = hidden;
	}
}
