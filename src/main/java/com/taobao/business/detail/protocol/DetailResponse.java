/*
 * Keeps the reply's data as an untyped JSONObject and hands it out through getData, which
 * overrides BaseOutDo's getter and returns that same object.
 */
package com.taobao.business.detail.protocol;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.wdetail.getItemDetail: ret and the detail of the item as sent.
 */
public class DetailResponse extends BaseOutDo {

	private JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
