/*
 * Keeps the rating reply as a raw JSONObject, which getData returns typed as Object.
 */
package cyvolor.com.tao.mtop.order.rate;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.order.rate: ret and the rating result as sent.
 */
public class DoRateResponse extends BaseOutDo {

	private JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
