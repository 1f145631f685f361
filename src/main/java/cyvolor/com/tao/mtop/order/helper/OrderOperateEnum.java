/*
 * Maps each order action to the exact name that OrderOperateObject.getName carries, so code can
 * match actions by getValue().
 */
package cyvolor.com.tao.mtop.order.helper;

/**
 * The operations an order can allow, by the names the server gives them.
 */
public enum OrderOperateEnum {

	PAY("pay"), FRIEND_HELP_PAY("helpPay"), CANCEL_ORDER("cancelOrder"), NOTIFY_DELIVERY("notifyDelivery"),
	/**
	 * CONFIRM_RECEIVE and RATE carry names unlike their constant names, so compare with getValue()
	 * and never with name().
	 */
	CONFIRM_RECEIVE("confirmGood"), RATE("rateOrder"), VIEW_LOGISTIC("viewLogistic");

	private final String value;

	private OrderOperateEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
