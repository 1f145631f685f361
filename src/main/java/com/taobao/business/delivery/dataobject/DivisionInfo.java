/*
 * Holds one division's code, name and leaf flag as public strings, each with a plain setter.
 */
package com.taobao.business.delivery.dataobject;

/**
 * One administrative division (province, city, district); isLeaf "1" when it has no children.
 */
public class DivisionInfo {

	public String divisionCode;
	public String divisionName;
	/**
	 * Kept as a string, not a boolean, so callers compare its text.
	 */
	public String isLeaf;

	public void setDivisionCode(String divisionCode) {
		this.divisionCode = divisionCode;
	}

	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}
}
