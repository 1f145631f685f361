/*
 * Holds the device id from the newDeviceId reply, and is Serializable so it can be saved and
 * passed whole.
 */
package mtop.sys.newDeviceId;

import java.io.Serializable;

/**
 * The device id the gateway keeps for this phone.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private String device_id;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
