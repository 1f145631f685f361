/*
 * Holds a shop's name, its seller and an array of InvalidIntem entries, each with price, title,
 * sku, quantity and reason strings.
 */
package com.taobao.business.purchase.dataobject.apidataobject.shoppingbag;

/**
 * The items of one shop that cannot be bought, with the reasons.
 */
public class InvalidGroup {

	public String shopName;
	public String sellerName;
	public InvalidIntem[] invalidItems;

	public static class InvalidIntem {

		public String price;
		public String title;
		public String sku;
		public String quantity;
		public String reason;
	}
}
