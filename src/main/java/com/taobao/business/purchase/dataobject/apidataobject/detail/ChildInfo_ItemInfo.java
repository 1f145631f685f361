/*
 * Holds the display fields of one item, all public strings with plain setters.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

/**
 * The item being bought.
 */
public class ChildInfo_ItemInfo {

	public String picUrl;
	/**
	 * price and promPrice are separate strings; nothing here picks one or compares them.
	 */
	public String price;
	public String promPrice;
	/**
	 * Kept as a string, like the prices.
	 */
	public String quantity;
	public String skuDesc;
	public String title;
	public String sellerNick;

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPromPrice(String promPrice) {
		this.promPrice = promPrice;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setSkuDesc(String skuDesc) {
		this.skuDesc = skuDesc;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSellerNick(String sellerNick) {
		this.sellerNick = sellerNick;
	}
}
