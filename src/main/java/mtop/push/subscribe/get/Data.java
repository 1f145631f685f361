/*
 * The subscription as read back, with status and message types. Compare status as strings such as
 * "2", never as numbers.
 */
package mtop.push.subscribe.get;

import android.taobao.push.DO.Subscibe;

import java.io.Serializable;
import java.util.List;

/**
 * The device's subscription: status "1" closed, "2" open, "3" interval, and its message types.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;

	/**
	 * Null until setMsg_types runs; takes a list directly, unlike the update variant.
	 */
	private List<Subscibe> msg_types;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Subscibe> getMsg_types() {
		return msg_types;
	}

	public void setMsg_types(List<Subscibe> msg_types) {
		this.msg_types = msg_types;
	}
}
