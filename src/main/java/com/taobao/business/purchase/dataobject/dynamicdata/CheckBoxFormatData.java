/*
 * Holds an array of Cell choices and a list of checked indexes into it.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import java.util.ArrayList;
import java.util.List;

/**
 * Several choices, any of them checked (their indexes in sellectIndexList).
 */
public class CheckBoxFormatData extends IPurchaseDynamicData {

	private Cell[] cell;
	/**
	 * Starts empty and has no setter; callers add to the list the getter returns, which is this
	 * list itself.
	 */
	private List<Integer> sellectIndexList = new ArrayList<Integer>();

	public Cell[] getCell() {
		return cell;
	}

	public void setCell(Cell[] cell) {
		this.cell = cell;
	}

	public List<Integer> getSellectIndexList() {
		return sellectIndexList;
	}
}
