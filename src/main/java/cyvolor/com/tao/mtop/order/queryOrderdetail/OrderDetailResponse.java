/*
 * Keeps the detail reply as an untyped JSONObject; getData returns it as Object, so callers cast
 * it and read its fields by key.
 */
package cyvolor.com.tao.mtop.order.queryOrderdetail;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.order.queryOrderdetail: ret and the order detail as sent.
 */
public class OrderDetailResponse extends BaseOutDo {

	private JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
