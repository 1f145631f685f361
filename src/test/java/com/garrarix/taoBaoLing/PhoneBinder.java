package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import java.util.UUID;

import org.robolectric.Robolectric;

import unnamed.InitResultInfo;
import unnamed.PrefsUtil;
import unnamed.SafeCenterClient2;

/** A phone bound to a stand-in account the way BindActivity binds it: a serial from the web site, then the app's bind. */
final class PhoneBinder {

	private PhoneBinder() {
	}

	/** Binds this phone (its own device id per account, so rebinding in a later test is the same phone) and stores the result. */
	static InitResultInfo bind(String nick) {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "imei-" + nick);
		String serial = Stands.safeCenter().state().issueSerial(nick);
		InitResultInfo result = new SafeCenterClient2().bindBySerial(activity, serial, UUID.randomUUID().toString());
		assertEquals("202", result.getResult());
		PrefsUtil.saveBindResult(activity, result);
		return result;
	}
}
