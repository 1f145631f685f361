/*
 * Holds one choice's key, name, value and type strings, plus an optional Feature with price,
 * group, checked and disabled strings.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * One choice of a choice field.
 */
public class Cell {

	public String key;
	public String name;
	public String value;
	public String type;
	/**
	 * Unlike the other fields, it has no setter, and it stays null until assigned.
	 */
	public Feature feature;

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static class Feature {

		public String price;
		public String group;
		public String checked;
		public String disabled;
	}
}
