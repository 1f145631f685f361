/*
 * Hands the reply's data out through BaseOutDo.getData as a plain Object, so callers cast it to
 * GetLogisticByOrderData.
 */
package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

import android.taobao.apirequest.BaseOutDo;

/**
 * Reply of mtop.logistic.getLogisticByOrderId.
 */
public class GetLogisticByOrderResponse extends BaseOutDo {

	private GetLogisticByOrderData data;

	public void setData(GetLogisticByOrderData data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
