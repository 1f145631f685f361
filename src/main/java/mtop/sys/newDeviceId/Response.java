/*
 * Wraps the newDeviceId reply's Data, returned by getData as Object.
 */
package mtop.sys.newDeviceId;

import android.taobao.apirequest.BaseOutDo;

/**
 * Reply of mtop.sys.newDeviceId: ret and data.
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
