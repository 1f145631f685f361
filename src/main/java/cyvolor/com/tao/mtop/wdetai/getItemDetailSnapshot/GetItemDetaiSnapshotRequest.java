/*
 * Parameters of an item-snapshot query: the order id as text and whether the order is archived.
 */
package cyvolor.com.tao.mtop.wdetai.getItemDetailSnapshot;

/**
 * Request of mtop.wdetail.getItemDetailSnapshot: the item as it was when a sub-order was placed.
 */
public class GetItemDetaiSnapshotRequest {

	public final static String API_NAME = "mtop.wdetail.getItemDetailSnapshot";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	private String orderId;
	/**
	 * Its setter is setIsArchive, unlike setArchive on the other requests; it defaults to false.
	 */
	private boolean isArchive;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setIsArchive(boolean isArchive) {
		this.isArchive = isArchive;
	}
}
