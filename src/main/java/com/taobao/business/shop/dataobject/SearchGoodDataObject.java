/*
 * Adds shop id, shop title and current sort to GoodDataObject, plus snake-case accessors that read
 * and write inherited fields. The item URL is kept in auctionId, sold count in sold and price in
 * reservePrice, so these pairs share storage.
 */
package com.taobao.business.shop.dataobject;

/**
 * 店铺下搜索打折宝贝
 * 
 *
 */
public class SearchGoodDataObject extends GoodDataObject {
	/**
	 * These three fields start as empty strings, not null.
	 */
	public String shopID="";
	public String shopTitle="";
	public String currentSort="";
	
	public String getShopID() {
		return shopID;
	}
	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
	public String getShopTitle() {
		return shopTitle;
	}
	public void setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
	}
	
	public String getCurrentSort() {
		return currentSort;
	}
	public void setCurrentSort(String currentSort) {
		this.currentSort = currentSort;
	}
	
	/**
	 * 返回item url
	 */
	public String getAuction_url() {
		// Reads auctionId, so the item URL and the auction id are one value; setting either
		// overwrites the other.
		return auctionId;
	}

	/**
	 * 设置item url
	 */
	public void setAuction_url(String auctionUrl) {
		auctionId = auctionUrl;
	}

	/**
	 * 返回 pic url
	 */
	public String getPic_url() {
		return picUrl;
	}

	/**
	 * 设置 pic url
	 */
	public void setPic_url(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 返回 item title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置 item title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 返回销量
	 */
	public String getSold_count() {
		// Sold count is the inherited sold field.
		return sold;
	}

	/**
	 * 设置销量
	 */
	public void setSold_count(String soldCount) {
		this.sold = soldCount;
	}

	/**
	 * 返回价格
	 */
	public String getPrice() {
		// Price reads reservePrice; setPrice writes the same field.
		return reservePrice;
	}

	/**
	 * 设置价格
	 */
	public void setPrice(String price) {
		this.reservePrice = price;
	}
}
