/*
 * Shared phone for the settings tests: bind binds the fixed account and keeps its device uuid in a
 * static field, which account and deviceKnown then look up in the stub server's JSON dump. bind
 * must run first in each test, since deviceKnown searches for that uuid.
 */
package com.garrarix.taoBaoLing.activity;

import static org.junit.Assert.assertEquals;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrarix.taoBaoLing.Stands;



/** The settings jobs' phone, bound to its own account of the stand-in. */
final class BoundPhone {
	static final String NICK = "erin_settings";

	private static String uuid;

	static void bind() {
		uuid = Stands.bindPhone(NICK).getUniqueId();
	}

	/** The account as the stand-in holds it. */
	static JSONObject account() {
		for (Object o : JSON.parseObject(Stands.safeCenter().state().dump()).getJSONArray("accounts")) {
			if (NICK.equals(((JSONObject) o).getString("nick"))) return (JSONObject) o;
		}
		// null when no account in the dump has this nick.
		return null;
	}

	static boolean deviceKnown() {
		// A text search over the whole "devices" array, so the uuid is found anywhere within it.
		return JSON.parseObject(Stands.safeCenter().state().dump()).getJSONArray("devices").toJSONString().contains(uuid);
	}
}
