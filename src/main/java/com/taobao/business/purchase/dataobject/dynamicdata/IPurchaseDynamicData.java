/*
 * Abstract base shared by every dynamic field type; it adds only fields, no behaviour.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * One dynamic field of the order page (input, label, radio, ...): its key, caption and feature type.
 */
public abstract class IPurchaseDynamicData {

	public String key;
	public String name;
	/**
	 * Has no setter, unlike key and name.
	 */
	public String featureType;

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}
}
