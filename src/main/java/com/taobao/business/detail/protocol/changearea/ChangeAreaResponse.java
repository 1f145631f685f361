/*
 * Keeps the reply's data as a JSONObject, returned unchanged and typed as Object by the overridden
 * getData.
 */
package com.taobao.business.detail.protocol.changearea;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.wdetail.changeArea: ret and the stock and postage for the area as sent.
 */
public class ChangeAreaResponse extends BaseOutDo {

	private JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
