/*
 * Keeps the reminder reply as a raw JSONObject; getData hands it back as Object for the caller to
 * read by key.
 */
package cyvolor.com.tao.mtop.trade.notifyDelivery;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.trade.notifyDelivery: ret and the reminder result as sent.
 */
public class NotifyDeliveryResponse extends BaseOutDo {

	private JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
