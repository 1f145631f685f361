/*
 * Lets one listener follow several requests at once; each call carries the msgCode of the request
 * it reports.
 */
package com.taobao.business.shop;

/**
 * Outcome of each of the shop page's requests, told apart by msgCode.
 */
public interface onMutliReqListener {

	void onError(int msgCode, String errCode, String errInfo);

	void onResponseArrived(int msgCode);
}
