/*
 * Pairs one DeliveryInfo address with an array of postage options.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

import com.taobao.business.delivery.dataobject.DeliveryInfo;

/**
 * An address the item can go to, with its postage choices.
 */
public class ChildInfo_DeliverList {

	public DeliveryInfo address;
	public Postage[] postage;

	public void setAddress(DeliveryInfo address) {
		this.address = address;
	}

	public void setPostage(Postage[] postage) {
		this.postage = postage;
	}

	/**
	 * One postage option: description, price and shipping, all strings with plain setters.
	 */
	public static class Postage {

		public String desc;
		/**
		 * A string, so any arithmetic needs parsing first.
		 */
		public String price;
		public String shipping;

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setShipping(String shipping) {
			this.shipping = shipping;
		}
	}
}
