/*
 * Names the rate-info API with any version and no ecode, and carries the order id and session id
 * as strings.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

/**
 * Request of mtop.order.getOrderRateInfo: what can be rated of an order.
 */
public class GetOrderRateInfoRequest {

	public final static String API_NAME = "mtop.order.getOrderRateInfo";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	private String orderId;
	private String sid;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
