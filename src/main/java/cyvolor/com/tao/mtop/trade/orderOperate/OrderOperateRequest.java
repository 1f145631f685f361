/*
 * Parameters of an order operation. type selects the operation, reasonId gives the cancel reason,
 * and bizOrderId identifies the order as a long.
 */
package cyvolor.com.tao.mtop.trade.orderOperate;

/**
 * Request of mtop.trade.orderOperate: an operation on an order (type 0: cancel, for reasonId).
 */
public class OrderOperateRequest {

	public final static String API_NAME = "mtop.trade.orderOperate";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	private String sid;
	/**
	 * Also defaults to 0 when it is not set.
	 */
	private int reasonId;
	/**
	 * Defaults to 0 when setType is never called, and 0 is the cancel type.
	 */
	private int type;
	private long bizOrderId;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setReasonId(int reasonId) {
		this.reasonId = reasonId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBizOrderId(long bizOrderId) {
		this.bizOrderId = bizOrderId;
	}
}
