package com.taobao.business;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;

/**
 * Results of a BaseRemoteBusiness's requests, on the main thread, with the context object and the
 * request type each request was started with.
 */
public interface IRemoteBusinessRequestListener {

	/**
	 * @param data the parsed reply (the request's response class)
	 */
	void onSuccess(BaseRemoteBusiness business, Object context, int requestType, Object data);

	/**
	 * @param apiResult the failed result: no reply (isSuccess() false) or the API's error code
	 */
	void onError(BaseRemoteBusiness business, Object context, int requestType, ApiID apiId, ApiResult apiResult);
}
