/*
 * Holds a shop's profile: names, seller id, counts, scores with their mg, sg and cg values,
 * location and phone. All are strings, so numeric values must be parsed before use, and a field
 * never set stays null.
 */
package com.taobao.business.shop.dataobject;

/**
 * A shop's profile and ratings.
 */
public class ShopInfoDataObject {

	public String id;
	public String title;
	public String isMall;
	public String nick;
	public String rateSum;
	public String rankType;
	public String rankNum;
	public String collectorCount;
	public String starts;
	public String productCount;
	public String sellerId;
	public String merchandisScore;
	public String mg;
	public String serviceScore;
	public String sg;
	public String consignmentScore;
	public String cg;
	public String sellerGoodPercent;
	public String wapIcon;
	public String picUrl;
	public String prov;
	public String city;
	public String phone;
	public String phoneExt;
}
