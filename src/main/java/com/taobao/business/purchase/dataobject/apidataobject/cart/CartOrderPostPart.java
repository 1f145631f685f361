/*
 * Holds a list of postage modes and two int indexes into it, one current and one default.
 */
package com.taobao.business.purchase.dataobject.apidataobject.cart;

/**
 * The postage choices of an order: the current one and the default one (indexes in the list).
 */
public class CartOrderPostPart {

	private OrderPostInfoPart[] orderPostInfoPartList;
	/**
	 * Not bounds-checked; an unset index is 0, the first entry. Example: with three modes, 2 picks
	 * the third.
	 */
	private int currentPostIndex;
	private int defaultPostIndex;

	public OrderPostInfoPart[] getOrderPostInfoPartList() {
		return orderPostInfoPartList;
	}

	public void setOrderPostInfoPartList(OrderPostInfoPart[] orderPostInfoPartList) {
		this.orderPostInfoPartList = orderPostInfoPartList;
	}

	public int getCurrentPostIndex() {
		return currentPostIndex;
	}

	public void setCurrentPostIndex(int currentPostIndex) {
		this.currentPostIndex = currentPostIndex;
	}

	public void setDefaultPostIndex(int defaultPostIndex) {
		this.defaultPostIndex = defaultPostIndex;
	}

	/**
	 * Returns the value stored by setDefaultPostIndex.
	 */
	public int getdefaultPostIndex() {
		return defaultPostIndex;
	}

	public static class OrderPostInfoPart {

		/**
		 * Mode text as received, one per choice.
		 */
		private String mode;

		public String getMode() {
			return mode;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}
	}
}
