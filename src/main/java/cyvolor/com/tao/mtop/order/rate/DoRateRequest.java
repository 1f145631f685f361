/*
 * Parameters of an order rating: order id, sid, and the main and sub-order ratings. Both ratings
 * must already be serialised to JSON strings before they are set.
 */
package cyvolor.com.tao.mtop.order.rate;

/**
 * Request of mtop.order.rate: rates an order (both parts as JSON text).
 */
public class DoRateRequest {

	public final static String API_NAME = "mtop.order.rate";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	private String orderId;
	private String sid;
	/**
	 * JSON text rather than an object, so the caller serialises it first.
	 */
	private String mainOrderRateInfo;
	/**
	 * Sub-order ratings, also as JSON text.
	 */
	private String subOrderRateInfo;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setMainOrderRateInfo(String mainOrderRateInfo) {
		this.mainOrderRateInfo = mainOrderRateInfo;
	}

	public void setSubOrderRateInfo(String subOrderRateInfo) {
		this.subOrderRateInfo = subOrderRateInfo;
	}
}
