/*
 * The reader must cast the Object realData according to iType.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

/**
 * An order page of the shopping bag: realData a ShoppingBagPurchaseData when iType is "1",
 * otherwise an ItemQueryTradeInfo.
 */
public class ShoppingBagPurchaseRawData {

	public String iType;
	public Object realData;
}
