/*
 * Holds one shop coupon, with every value, times and counts included, kept as a string.
 */
package com.taobao.business.shop.dataobject;

/**
 * One shop coupon.
 */
public class CouponDataObject {

	public String id;
	public String name;
	public String discount;
	public String startTime;
	public String endTime;
	public String useCondition;
	public String leftCount;
	public String personLimitCount;
}
