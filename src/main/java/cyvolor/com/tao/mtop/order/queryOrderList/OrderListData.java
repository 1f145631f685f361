/*
 * One page of a queried order list, filled through setters; only lastStartRow can be read back
 * through this class.
 */
package cyvolor.com.tao.mtop.order.queryOrderList;

import java.util.List;

/**
 * One page of orders (cell), the number of orders in all, and where an archived list goes on.
 */
public class OrderListData {

	private List<OrderItemData> cell;
	/**
	 * Count kept as a String, so parse it before any arithmetic.
	 */
	private String total;
	/**
	 * Read back so that the next archived page can start from this row.
	 */
	private String lastStartRow;

	public void setCell(List<OrderItemData> cell) {
		this.cell = cell;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getLastStartRow() {
		return lastStartRow;
	}

	public void setLastStartRow(String lastStartRow) {
		this.lastStartRow = lastStartRow;
	}
}
