/*
 * Holds the three phone identifiers, fixed at construction and only read afterwards.
 */
package com.taobao.statistic.core;

/**
 * Identifiers of this phone.
 */
public class Device {

	private final String udid;
	private final String imei;
	private final String imsi;

	public Device(String udid, String imei, String imsi) {
		this.udid = udid;
		this.imei = imei;
		this.imsi = imsi;
	}

	public String getUdid() {
		return udid;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}
}
