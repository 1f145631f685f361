/*
 * Carries the order id and sid of a cancel-reason query. API_NAME, version and NEED_ECODE are
 * fixed request settings, and the fields have setters only.
 */
package cyvolor.com.tao.mtop.order.queryCancelOrderInfo;

/**
 * Request of mtop.order.queryCancelOrderInfo: the reasons an order can be cancelled for.
 */
public class CancelOrderInfoRequest {

	public final static String API_NAME = "mtop.order.queryCancelOrderInfo";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	/**
	 * Order id is text here, while OrderDetailRequest takes a long.
	 */
	private String orderId;
	private String sid;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
