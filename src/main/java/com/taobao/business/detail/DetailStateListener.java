/*
 * Three callbacks for a load: its start, its end, and a failure with a code and text.
 */
package com.taobao.business.detail;

/**
 * Progress of a detail-page load.
 */
public interface DetailStateListener {

	void startReceive();

	void loadFinish();

	void error(String errorCode, String errStr);
}
