/*
 * Holds an order id, an insure type, the order's extra fields and an array of ItemCell entries.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;

/**
 * One order (one seller) of a trade group.
 */
public class OrderGroup {

	public String orderId;
	public String insureType;
	public ChildInfo_ExtInfo extInfo;
	public ItemCell[] itemCells;
}
