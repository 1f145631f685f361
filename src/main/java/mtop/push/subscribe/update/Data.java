/*
 * Holds the subscription after an update. Unlike the get variant, its message types are set from a
 * JSON string and parsed with fastjson into Subscibe objects, so the getter and setter use
 * different types.
 */
package mtop.push.subscribe.update;

import android.taobao.push.DO.Subscibe;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * The subscription after the update. The reply's msg_types array reaches the parser as one string
 * (PushBusiness rewrites it so), read here back into the list.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;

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

	/**
	 * Parses on every call, with no error handling here, so whatever parseArray throws reaches the
	 * caller.
	 */
	public void setMsg_types(String msg_types) {
		this.msg_types = JSON.parseArray(msg_types, Subscibe.class);
	}
}
