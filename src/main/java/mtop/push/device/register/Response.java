/*
 * Wraps the register reply's Data, whose push key getData returns typed as Object.
 */
package mtop.push.device.register;

import android.taobao.apirequest.BaseOutDo;

/**
 * Reply of mtop.push.device.register: ret and data.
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
