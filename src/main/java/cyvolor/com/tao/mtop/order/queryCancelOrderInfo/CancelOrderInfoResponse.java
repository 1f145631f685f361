/*
 * Keeps the reply's data as a raw fastjson JSONObject, so cancel reasons are read by key rather
 * than through typed fields.
 */
package cyvolor.com.tao.mtop.order.queryCancelOrderInfo;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.order.queryCancelOrderInfo: ret and the cancel reasons as sent.
 */
public class CancelOrderInfoResponse extends BaseOutDo {

	private JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	/**
	 * Returns the JSONObject typed as Object, so callers must cast it.
	 */
	@Override
	public Object getData() {
		return data;
	}
}
