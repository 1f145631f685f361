/*
 * Holds one shop of a shop search result, every field a plain string, with isb, auctionSearch and
 * suid kept as they stand.
 */
package com.taobao.business.search.dataobject;

import android.taobao.datalogic.ItemDataObject;

/**
 * One shop of a shop search.
 */
public class ShopSearchDataObject extends ItemDataObject {

	public String title;
	public String picurl;
	public String area;
	public String isb;
	public String credit;
	public String mainBus;
	public String auctionSearch;
	public String suid;
}
