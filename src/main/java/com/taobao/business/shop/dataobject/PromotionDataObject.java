/*
 * Holds one shop promotion; couponIds and itemIds are single strings, while couponList holds the
 * coupons as objects.
 */
package com.taobao.business.shop.dataobject;

/**
 * One shop promotion with its coupons.
 */
public class PromotionDataObject {

	public String id;
	public String title;
	public String shopId;
	public String type;
	public String couponIds;
	public String picUrl;
	public String catId;
	public String itemIds;
	public CouponDataObject[] couponList;
}
