/*
 * Groups one order's parts: a config with its id, postage choices, order-level hidden values and
 * an array of items. Each part sits behind a getter and setter. The getters return the stored
 * objects themselves, so changes made through them change this order.
 */
package com.taobao.business.purchase.dataobject.apidataobject.cart;

import java.util.Map;

/**
 * One order (one seller) of a cart purchase: its id, postage, hidden values and items.
 */
public class CartOrderManifestPart {

	/**
	 * Carries only the order id.
	 */
	private Cartconfig cartconfig;
	/**
	 * Postage choices, with the current and default indexes into them.
	 */
	private CartOrderPostPart cartOrderPostPart;
	private CartOrderLevelPart cartOrderLevelPart;
	/**
	 * One element per item of this order; null until set.
	 */
	private CartItemManifestPart[] cartItemManifestPartList;

	public Cartconfig getCartconfig() {
		return cartconfig;
	}

	public void setCartconfig(Cartconfig cartconfig) {
		this.cartconfig = cartconfig;
	}

	public CartOrderPostPart getCartOrderPostPart() {
		return cartOrderPostPart;
	}

	public void setCartOrderPostPart(CartOrderPostPart cartOrderPostPart) {
		this.cartOrderPostPart = cartOrderPostPart;
	}

	public CartOrderLevelPart getCartOrderLevelPart() {
		return cartOrderLevelPart;
	}

	public void setCartOrderLevelPart(CartOrderLevelPart cartOrderLevelPart) {
		this.cartOrderLevelPart = cartOrderLevelPart;
	}

	public CartItemManifestPart[] getCartItemManifestPartList() {
		return cartItemManifestPartList;
	}

	public void setCartItemManifestPartList(CartItemManifestPart[] cartItemManifestPartList) {
		this.cartItemManifestPartList = cartItemManifestPartList;
	}

	public static class Cartconfig {

		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * Extra level whose only content is CartOrderHiddenData.
	 */
	public static class CartOrderLevelPart {

		private CartOrderHiddenData cartOrderHiddenData;

		public CartOrderHiddenData getCartOrderHiddenData() {
			return cartOrderHiddenData;
		}

		public void setCartOrderHiddenData(CartOrderHiddenData cartOrderHiddenData) {
			this.cartOrderHiddenData = cartOrderHiddenData;
		}
	}

	/**
	 * seq is a string and dynamicHidden a string map; both stay null until set.
	 */
	public static class CartOrderHiddenData {

		private String seq;
		private Map<String, String> dynamicHidden;

		public String getSeq() {
			return seq;
		}

		public void setSeq(String seq) {
			this.seq = seq;
		}

		public Map<String, String> getDynamicHidden() {
			return dynamicHidden;
		}

		public void setDynamicHidden(Map<String, String> dynamicHidden) {
			this.dynamicHidden = dynamicHidden;
		}
	}
}
