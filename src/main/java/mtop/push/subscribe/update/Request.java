/*
 * Parameters of a subscription update: device id, push token, s_token, status and the message-type
 * list, sent under version 4.0. The class has setters only.
 */
package mtop.push.subscribe.update;

import android.taobao.push.DO.Subscibe;

import java.io.Serializable;
import java.util.List;

/**
 * Sets the device's subscription status and message types.
 */
public class Request implements Serializable {

	public final static String API_NAME = "mtop.push.subscribe.update";

	public final static String version = "4.0";

	public final static boolean NEED_ECODE = false;

	private static final long serialVersionUID = 1L;

	private String device_id;

	private String push_token;

	/**
	 * Status codes as text, matching those of the subscription-get reply.
	 */
	private String status;

	/**
	 * Sent as a list of Subscibe objects, while the reply's list arrives as a string that the
	 * update Data parses.
	 */
	private List<Subscibe> msg_types;

	/**
	 * Kept apart from push_token, with its own setter.
	 */
	private String s_token;

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMsg_types(List<Subscibe> msg_types) {
		this.msg_types = msg_types;
	}

	public void setS_token(String s_token) {
		this.s_token = s_token;
	}
}
