/*
 * Parameters of one order-detail query. The order id is a long here, unlike the String ids of the
 * cancel and rate requests, so convert it before setting.
 */
package cyvolor.com.tao.mtop.order.queryOrderdetail;

/**
 * Request of mtop.order.queryOrderdetail: the detail of one order (archived or not).
 */
public class OrderDetailRequest {

	public final static String API_NAME = "mtop.order.queryOrderdetail";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	/**
	 * Set this to true to read an archived order.
	 */
	private boolean archive;
	private String sid;
	private long orderId;

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
}
