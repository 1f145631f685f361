/*
 * Like RequestListener, but the error code is an int; success carries no payload.
 */
package com.taobao.business.interfaces;

/**
 * Outcome of an item-description request.
 */
public interface onRequestListener {

	void onError(int code, String msg);

	void onResponseArrived();
}
