/*
 * Holds the operations an order in a list currently permits; code checks each OrderOperateObject
 * name against OrderOperateEnum values.
 */
package cyvolor.com.tao.mtop.order.queryOrderList;

import java.util.ArrayList;

import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;

/**
 * One order of a list, with the operations it allows now.
 */
public class OrderItemData {

	/**
	 * Null until setOrderOperate runs, so check it before iterating.
	 */
	private ArrayList<OrderOperateObject> orderOperate;

	public ArrayList<OrderOperateObject> getOrderOperate() {
		return orderOperate;
	}

	public void setOrderOperate(ArrayList<OrderOperateObject> orderOperate) {
		this.orderOperate = orderOperate;
	}
}
