/*
 * Parameters of one order-list query: status, archive flag and search text. Every field keeps its
 * default (0, false, null) until its setter runs.
 */
package cyvolor.com.tao.mtop.order.queryOrderList;

/**
 * Request of mtop.order.queryOrderList: one page of the orders of a status, archived or not,
 * matching q.
 */
public class QueryOrderListRequest {

	public final static String API_NAME = "mtop.order.queryOrderList";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	private int statusId;
	private boolean archive;
	/**
	 * Null unless setQ runs.
	 */
	private String q;

	/**
	 * The only getter, so a caller can read back which status the request was built for.
	 */
	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public void setQ(String q) {
		this.q = q;
	}
}
