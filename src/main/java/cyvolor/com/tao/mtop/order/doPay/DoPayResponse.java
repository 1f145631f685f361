/*
 * Keeps the reply data as a fastjson JSONObject without mapping it to a class, so callers read its
 * keys themselves.
 */
package cyvolor.com.tao.mtop.order.doPay;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.order.doPay: ret and the payment page or result as sent.
 */
public class DoPayResponse extends BaseOutDo {

	private JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
