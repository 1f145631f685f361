/*
 * Parameters for reminding the seller to ship: order id and sid, sent under API_NAME with version
 * "*" and no ecode.
 */
package cyvolor.com.tao.mtop.trade.notifyDelivery;

/**
 * Request of mtop.trade.notifyDelivery: reminds the seller to ship an order.
 */
public class NotifyDeliveryRequest {

	public final static String API_NAME = "mtop.trade.notifyDelivery";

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
