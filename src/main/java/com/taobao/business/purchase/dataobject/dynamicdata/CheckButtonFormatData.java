/*
 * Adds a value and a Feature to the base field. The Feature holds checked, disabled, group and
 * price as strings with plain setters.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * A button that can be checked.
 */
public class CheckButtonFormatData extends IPurchaseDynamicData {

	public String value;
	public Feature feature;

	public void setValue(String value) {
		this.value = value;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}

	public static class Feature {

		/**
		 * Strings, not booleans; their text is kept as set.
		 */
		public String checked;
		public String disabled;
		public String group;
		public String price;

		public void setChecked(String checked) {
			this.checked = checked;
		}

		public void setDisabled(String disabled) {
			this.disabled = disabled;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
