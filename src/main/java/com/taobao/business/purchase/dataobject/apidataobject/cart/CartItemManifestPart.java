/*
 * Holds one item's hidden values as a string map inside CartItemHiddenData, reached through a
 * getter and setter pair.
 */
package com.taobao.business.purchase.dataobject.apidataobject.cart;

import java.util.Map;

/**
 * One item of a cart order, with the hidden values it is ordered with.
 */
public class CartItemManifestPart {

	private CartItemHiddenData cartItemHiddenData;

	public CartItemHiddenData getCartItemHiddenData() {
		return cartItemHiddenData;
	}

	public void setCartItemHiddenData(CartItemHiddenData cartItemHiddenData) {
		this.cartItemHiddenData = cartItemHiddenData;
	}

	public static class CartItemHiddenData {

		/**
		 * Public, with no accessor, and null until assigned.
		 */
		public Map<String, String> dataMap;
	}
}
