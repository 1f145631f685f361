/*
 * Keeps the operation reply as a raw JSONObject; getData returns it as Object for the caller to
 * read by key.
 */
package cyvolor.com.tao.mtop.trade.orderOperate;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.trade.orderOperate: ret and the operation result as sent.
 */
public class OrderOperateResponse extends BaseOutDo {

	private JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
