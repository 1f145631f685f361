/*
 * Holds the cells of a drop-down list, kept as one array.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * A drop-down list.
 */
public class SelectFormatData extends IPurchaseDynamicData {

	public Cell[] cell;

	public void setCell(Cell[] cell) {
		this.cell = cell;
	}
}
