/*
 * Checks whether the statistics server's JSON replies report success.
 */
package com.taobao.statistic.protocol.actions;

import org.json.JSONObject;

/**
 * Reading of the statistics server's replies.
 */
public class Actions {

	/**
	 * @return whether json is a reply whose ret[0] begins with "SUCCESS"
	 */
	public static boolean isValidResponse(String json) {
		try {
			// Example: {"ret":["SUCCESS::ok"]} gives true and {"ret":["ERROR::x"]} gives false; a
			// missing ret, an empty array or text that is not JSON throws here and gives false.
			return new JSONObject(json).getJSONArray("ret").getString(0).startsWith("SUCCESS");
		} catch (Exception e) {
			return false;
		}
	}
}
