/*
 * Reports failure with a string code and text, or success with no payload.
 */
package com.taobao.business.interfaces;

/**
 * Outcome of one shop request.
 */
public interface RequestListener {

	void onError(String errCode, String errInfo);

	void onResponseArrived();
}
