/*
 * Adds to TaoApiRequest a slot for the convertor of its call's reply, set through setConvertor.
 */
package android.taobao.tutil;

import android.taobao.apirequest.ApiProxy;

/**
 * A gateway request built from a request object; it carries the reply convertor of its call.
 */
public class MTaoApiRequest extends TaoApiRequest {

	private ApiProxy.DataStrConvertor mConvertor;

	public void setConvertor(ApiProxy.DataStrConvertor convertor) {
		mConvertor = convertor;
	}
}
