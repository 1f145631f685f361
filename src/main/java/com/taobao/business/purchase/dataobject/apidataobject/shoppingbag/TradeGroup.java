/*
 * Holds a group's id, price and title strings, its extra fields, and its OrderGroup array.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;

/**
 * The orders paid together.
 */
public class TradeGroup {

	public String groupId;
	public String groupPrice;
	public String groupTitle;
	public ChildInfo_ExtInfo extInfo;
	public OrderGroup[] orderGroups;
}
