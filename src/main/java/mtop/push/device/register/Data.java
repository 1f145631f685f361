/*
 * Holds the push key from the register reply, and is Serializable so it can be stored or passed
 * whole.
 */
package mtop.push.device.register;

import java.io.Serializable;

/**
 * The push key the gateway gave this device; push tokens are signed with it.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The underscore name matches the getter and setter names, which name-based parsing relies on.
	 */
	private String push_key;

	public String getPush_key() {
		return push_key;
	}

	public void setPush_key(String push_key) {
		this.push_key = push_key;
	}
}
