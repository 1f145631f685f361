/*
 * One item line of a related order; quantity and price are strings, so totals need parsing first.
 */
package cyvolor.com.tao.mtop.order.sharedObject;

/**
 * One item line of a related order.
 */
public class RelationOrderItemObject {

	private String quantity;
	private String price;

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
