/*
 * Keeps the snapshot reply as a raw JSONObject, which getData returns typed as Object for the
 * caller to cast.
 */
package cyvolor.com.tao.mtop.wdetai.getItemDetailSnapshot;

import android.taobao.apirequest.BaseOutDo;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of mtop.wdetail.getItemDetailSnapshot: ret and the item snapshot as sent.
 */
public class GetItemDetailSnapshotResponse extends BaseOutDo {

	private JSONObject data;

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
