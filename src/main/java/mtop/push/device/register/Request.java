/*
 * Parameters of the push device registration: device id and app version. It is sent under API_NAME
 * with version 4.0, not the "*" that the order requests use.
 */
package mtop.push.device.register;

import java.io.Serializable;

/**
 * Registers this device's app version for push; the reply carries the push key.
 */
public class Request implements Serializable {

	public final static String API_NAME = "mtop.push.device.register";

	public final static String version = "4.0";

	public final static boolean NEED_ECODE = false;

	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setDevice_id runs.
	 */
	private String device_id;

	private String app_version;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
}
