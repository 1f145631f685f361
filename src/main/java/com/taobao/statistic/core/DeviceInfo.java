/*
 * Builds a Device from the system's Android id, using an empty string when that is null, and from
 * the IMEI and IMSI exactly as PhoneInfo returns them.
 */
package com.taobao.statistic.core;

import android.content.Context;
import android.provider.Settings;
import android.taobao.util.PhoneInfo;

/**
 * Reads this phone's identifiers: the Android id as udid, IMEI and IMSI ("" when absent).
 */
public class DeviceInfo {

	public static Device getDevice(Context context) {
		String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return new Device(udid == null ? "" : udid, PhoneInfo.getImei(context), PhoneInfo.getImsi(context));
	}
}
