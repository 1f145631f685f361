/*
 * Holds the reply's list of logistic orders as set; the list is null until set.
 */
package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

import java.util.List;

/**
 * The logistic orders of an order.
 */
public class GetLogisticByOrderData {

	private List<LogisticOrderObject> orderList;

	public List<LogisticOrderObject> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<LogisticOrderObject> orderList) {
		this.orderList = orderList;
	}
}
