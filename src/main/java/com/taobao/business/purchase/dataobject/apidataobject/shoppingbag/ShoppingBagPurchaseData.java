/*
 * Top holder of the shopping-bag order page, all in public fields: shared hidden values, address,
 * payment and extra fields, plus invalid and valid groups.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_PayInfo;

import java.util.Map;

/**
 * The shopping bag's order page: trade groups of order groups of items, invalid items, and
 * the shared fields.
 */
public class ShoppingBagPurchaseData {

	public String checkCodeUrl;
	/**
	 * String map, null until assigned.
	 */
	public Map<String, String> tradeHidden;
	public DeliveryInfo address;
	public InvalidGroup[] invalidGroup;
	public ChildInfo_ExtInfo extInfo;
	public ChildInfo_PayInfo payInfo;
	/**
	 * Each TradeGroup holds OrderGroups, which hold ItemCells.
	 */
	public TradeGroup[] tradeGroupArrays;
}
