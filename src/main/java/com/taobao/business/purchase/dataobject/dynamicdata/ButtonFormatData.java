/*
 * Adds one value string to the shared key, name and featureType.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * A button.
 */
public class ButtonFormatData extends IPurchaseDynamicData {

	public String value;

	public void setValue(String value) {
		this.value = value;
	}
}
