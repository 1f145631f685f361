/*
 * A related order, with its item lines in detail and its own price as given; no total is computed
 * from the lines here.
 */
package cyvolor.com.tao.mtop.order.sharedObject;

import java.util.List;

/**
 * An order related to another one, with its item lines and its price.
 */
public class RelationOrderObject {

	/**
	 * Null until setDetail runs.
	 */
	private List<RelationOrderItemObject> detail;
	private String price;

	public List<RelationOrderItemObject> getDetail() {
		return detail;
	}

	public void setDetail(List<RelationOrderItemObject> detail) {
		this.detail = detail;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
