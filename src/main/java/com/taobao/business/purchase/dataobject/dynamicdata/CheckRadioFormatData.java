/*
 * Holds an array of Cell choices and one selected index into it.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * Several choices, one of them checked (sellectIndex).
 */
public class CheckRadioFormatData extends IPurchaseDynamicData {

	private Cell[] cell;
	/**
	 * Defaults to 0, the first cell; nothing checks it against the array length.
	 */
	public int sellectIndex;

	public Cell[] getCell() {
		return cell;
	}

	public void setCell(Cell[] cell) {
		this.cell = cell;
	}

	public void setSellectIndex(int sellectIndex) {
		this.sellectIndex = sellectIndex;
	}
}
