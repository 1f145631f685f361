/*
 * Wraps the typed OrderListData of a list reply; getData returns it as Object, so callers cast it
 * to OrderListData.
 */
package cyvolor.com.tao.mtop.order.queryOrderList;

import android.taobao.apirequest.BaseOutDo;

/**
 * Reply of mtop.order.queryOrderList.
 */
public class QueryOrderListResponse extends BaseOutDo {

	private OrderListData data;

	public void setData(OrderListData data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
