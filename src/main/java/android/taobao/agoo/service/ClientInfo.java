/*
 * Holds one registered app's identity, token, config, mode and registration flag; Java
 * serialization keeps all of it except the message center.
 */
package android.taobao.agoo.service;

import android.taobao.push.MsgCenter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One app registered with AgooService; saved across service restarts without its MsgCenter.
 */
class ClientInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String packagePath;
	String appKey;
	String appVersion;
	String deviceID;
	String token;
	HashMap<String, String> config;
	int mode;
	boolean register;
	/**
	 * Transient, so it is null after deserialization; destroy checks for null for that reason.
	 */
	transient MsgCenter msgCenter;

	void destroy() {
		if (msgCenter != null) {
			msgCenter.destroy();
		}
	}
}
