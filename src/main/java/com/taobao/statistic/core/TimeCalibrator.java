/*
 * Keeps server time minus phone time in ms, in volatile fields so any thread reads the latest
 * value.
 */
package com.taobao.statistic.core;

/**
 * The difference between the server's clock and this phone's.
 */
public class TimeCalibrator {

	private volatile boolean mCalibrated;
	private volatile long mMistiming;

	public void setCalibrated(boolean calibrated) {
		mCalibrated = calibrated;
	}

	/**
	 * Takes the server's time now, in ms since 1970.
	 */
	public void setServerTime(long serverTime) {
		// Example: a server time of 1,000,500 measured at phone time 1,000,000 gives 500.
		mMistiming = serverTime - System.currentTimeMillis();
	}

	/**
	 * @return server time minus phone time, in ms
	 */
	public long getMistiming() {
		return mMistiming;
	}
}
