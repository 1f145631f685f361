/*
 * Holds one item of a goods search result, every field a plain string: title, price and
 * priceWithRate, picture URL, area, sales, credit, user type, nick and ids.
 */
package com.taobao.business.search.dataobject;

import android.taobao.datalogic.ItemDataObject;

/**
 * One item of a goods search.
 */
public class GoodsSearchDataObject extends ItemDataObject {

	public String title;
	public String price;
	public String picUrl;
	public String area;
	public String selled;
	public String credit;
	public String userType;
	public String priceWithRate;
	public String itemId;
	public String nick;
	public String userId;
}
