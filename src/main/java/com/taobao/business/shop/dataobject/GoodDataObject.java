/*
 * Holds one item of a shop's goods list, with ids, prices and sold counts as strings;
 * CaseGoodDataObject extends it with a flag.
 */
package com.taobao.business.shop.dataobject;

import android.taobao.datalogic.ItemDataObject;

/**
 * One item of a shop's goods list.
 */
public class GoodDataObject extends ItemDataObject {

	public String title;
	public String picUrl;
	public String auctionId;
	public String sold;
	public String reservePrice;
	public String salePrice;
	public String auctionType;
	public String hdfk;
}
