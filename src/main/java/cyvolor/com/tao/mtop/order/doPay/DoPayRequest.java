/*
 * Names the payment API with any version and no ecode. The order id is a long and payType an int,
 * unlike the logistic and rate requests, which send the order id as a string.
 */
package cyvolor.com.tao.mtop.order.doPay;

/**
 * Request of mtop.order.doPay: pays an order, asks a friend to pay it, or confirms its receipt (payType).
 */
public class DoPayRequest {

	public final static String API_NAME = "mtop.order.doPay";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	private String sid;
	private long orderId;
	private int payType;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
