package com.garrarix.taoBaoLing.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrarix.taoBaoLing.Stands;

import org.robolectric.Robolectric;

import unnamed.InitResultInfo;
import unnamed.PrefsUtil;
import unnamed.SafeCenterClient2;

/** A phone bound the way BindActivity binds: a serial from the stand-in's web site, bindBySerial, saveBindResult. */
final class BoundPhone {
	static final String NICK = "erin_settings";

	static void bind() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "860000000000061");
		InitResultInfo info = new SafeCenterClient2().bindBySerial(a, Stands.safeCenter().state().issueSerial(NICK), "uuid-erin-6");
		assertEquals("202", info.getResult());
		PrefsUtil.saveBindResult(a, info);
	}

	/** The account as the stand-in holds it. */
	static JSONObject account() {
		for (Object o : JSON.parseObject(Stands.safeCenter().state().dump()).getJSONArray("accounts")) {
			if (NICK.equals(((JSONObject) o).getString("nick"))) return (JSONObject) o;
		}
		return null;
	}

	static boolean deviceKnown() {
		return JSON.parseObject(Stands.safeCenter().state().dump()).getJSONArray("devices").toJSONString().contains("uuid-erin-6");
	}
}
