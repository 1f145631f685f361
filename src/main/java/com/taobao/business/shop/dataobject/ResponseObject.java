/*
 * Carries a shop request's result; parsedData is typed Object, so a reader must cast it to the
 * data object it expects.
 */
package com.taobao.business.shop.dataobject;

import android.taobao.apirequest.ApiResponse;

/**
 * A shop request's reply: the raw response, the parsed data, and whether parsing failed.
 */
public class ResponseObject {

	public ApiResponse orginData;
	public boolean hasException;
	public Object parsedData;
}
