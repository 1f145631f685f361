/*
 * Holds a created order's ids, next URL and related strings as public fields.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

/**
 * A created order: its ids and the payment page to go on to.
 */
public class DetailOrderInfo {

	public String buyerNumId;
	public String nextUrl;
	public String alipayOrderId;
	public String bizOrderId;
	public String secrityPay;
	/**
	 * Unlike the other fields, time and orderKey have no setters, so only direct assignment fills
	 * them.
	 */
	public String time;
	public String orderKey;

	public void setBuyerNumId(String buyerNumId) {
		this.buyerNumId = buyerNumId;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public void setAlipayOrderId(String alipayOrderId) {
		this.alipayOrderId = alipayOrderId;
	}

	public void setBizOrderId(String bizOrderId) {
		this.bizOrderId = bizOrderId;
	}

	public void setSecrityPay(String secrityPay) {
		this.secrityPay = secrityPay;
	}
}
