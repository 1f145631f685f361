/*
 * Names the logistic API with any version and no ecode, and carries the order id and session id,
 * both as strings.
 */
package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

/**
 * Request of mtop.logistic.getLogisticByOrderId: the parcels of an order.
 */
public class GetLogisticByOrderRequest {

	public final static String API_NAME = "mtop.logistic.getLogisticByOrderId";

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
