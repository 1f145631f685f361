/*
 * Holds three lists, each created empty so none starts null.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import java.util.ArrayList;
import java.util.List;

/**
 * Cascading choices: Value.get(i) is a choice and subData.get(i) the fields it opens; publicData the
 * fields shown whatever is chosen.
 */
public class CascadeFormatData extends IPurchaseDynamicData {

	public List<IPurchaseDynamicData> publicData = new ArrayList<IPurchaseDynamicData>();
	public List<Cell> Value = new ArrayList<Cell>();
	/**
	 * Nothing keeps this list the same length as Value; a reader indexing both must check sizes.
	 */
	public List<IPurchaseDynamicData[]> subData = new ArrayList<IPurchaseDynamicData[]>();
}
