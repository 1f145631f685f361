/*
 * Top holder of a cart order page. ManifestPart wraps the hidden values shared by all orders,
 * AddressPart holds the chosen address id, and the array has one CartOrderManifestPart per order.
 * Every part stays null until its setter runs.
 */
package com.taobao.business.purchase.dataobject.apidataobject.cart;

/**
 * The order page of a cart purchase (parsed from the reply's data): the hidden values of all
 * orders, the chosen address and one part per order.
 */
public class CartPurchaseData {

	private ManifestPart manifestPart;
	private AddressPart addressPart;
	/**
	 * The getter returns this array itself, not a copy.
	 */
	private CartOrderManifestPart[] cartOrderManifestPartList;

	public ManifestPart getManifestPart() {
		return manifestPart;
	}

	public void setManifestPart(ManifestPart manifestPart) {
		this.manifestPart = manifestPart;
	}

	public AddressPart getAddressPart() {
		return addressPart;
	}

	public void setAddressPart(AddressPart addressPart) {
		this.addressPart = addressPart;
	}

	public CartOrderManifestPart[] getCartOrderManifestPartList() {
		return cartOrderManifestPartList;
	}

	public void setCartOrderManifestPartList(CartOrderManifestPart[] cartOrderManifestPartList) {
		this.cartOrderManifestPartList = cartOrderManifestPartList;
	}

	/**
	 * Extra level whose only content is the all-order hidden data.
	 */
	public static class ManifestPart {

		private CartAllOrderHiddenData cartAllOrderHiddenData;

		public CartAllOrderHiddenData getCartAllOrderHiddenData() {
			return cartAllOrderHiddenData;
		}

		public void setCartAllOrderHiddenData(CartAllOrderHiddenData cartAllOrderHiddenData) {
			this.cartAllOrderHiddenData = cartAllOrderHiddenData;
		}
	}

	/**
	 * Both values are strings kept as they arrive; nothing here splits cartIds or parses
	 * orderInfoString.
	 */
	public static class CartAllOrderHiddenData {

		private String cartIds;
		private String orderInfoString;

		public String getCartIds() {
			return cartIds;
		}

		public void setCartIds(String cartIds) {
			this.cartIds = cartIds;
		}

		public String getOrderInfoString() {
			return orderInfoString;
		}

		public void setOrderInfoString(String orderInfoString) {
			this.orderInfoString = orderInfoString;
		}
	}

	/**
	 * Carries only the deliverId string of the chosen address.
	 */
	public static class AddressPart {

		private String deliverId;

		public String getDeliverId() {
			return deliverId;
		}

		public void setDeliverId(String deliverId) {
			this.deliverId = deliverId;
		}
	}
}
