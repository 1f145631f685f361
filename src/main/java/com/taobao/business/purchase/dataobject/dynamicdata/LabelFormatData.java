/*
 * Holds a read-only text of the purchase form, with a description kept in Feature; the setters
 * only assign the public fields.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * A text shown as it is.
 */
public class LabelFormatData extends IPurchaseDynamicData {

	public String value;
	public Feature feature;

	public void setValue(String value) {
		this.value = value;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}

	public static class Feature {

		public String desc;

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
