/*
 * Wraps this package's Data for the new-messages reply, returned by getData as Object.
 */
package mtop.push.msg.neww;

import android.taobao.apirequest.BaseOutDo;

/**
 * Reply of mtop.push.msg.new: ret and data.
 */
public class Response extends BaseOutDo {

	private Data data;

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
