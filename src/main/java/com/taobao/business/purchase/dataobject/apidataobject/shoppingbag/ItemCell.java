/*
 * Holds one item's display strings, including three separate price fields and a max amount, plus
 * its own ChildInfo_ExtInfo fields.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;

/**
 * One item of an order.
 */
public class ItemCell {

	public String title;
	public String sku;
	public String sPrice;
	public String tPrice;
	public String oPrice;
	public String quantity;
	public String maxAmount;
	public String shopName;
	public ChildInfo_ExtInfo extInfo;
}
