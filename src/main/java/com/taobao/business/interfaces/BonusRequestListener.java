/*
 * Both callbacks return the caller's tag; onError also gets the error code and text and any data.
 */
package com.taobao.business.interfaces;

/**
 * Outcome of a coupon application, with the caller's tag.
 */
public interface BonusRequestListener {

	void onError(String errCode, String errInfo, Object tag, Object data);

	void onResponseArrived(Object tag, Object data);
}
