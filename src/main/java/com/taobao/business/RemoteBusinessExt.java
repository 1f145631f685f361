/*
 * Sends the request object through ApiProxy.asyncApiCall. When the reply arrives, it is wrapped in
 * a MessageWrapper and posted to the inherited main-thread handler, which calls the listener.
 * Serial requests share the counter mSerialSeq, so only the newest serial request's reply is
 * posted.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Message;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.common.TaoSDK;

/**
 * A BaseRemoteBusiness whose requests are gateway calls through ApiProxy: the request object's
 * fields are the call's data, the reply is parsed into the response class.
 */
public class RemoteBusinessExt extends BaseRemoteBusiness {

	/**
	 * The API base URL the SDK was set up with (TaoSDK.init).
	 */
	protected final String BASE_URL = TaoSDK.SDKGlobal.sApiBaseUrl;

	/**
	 * Last number given to a SERIAL request; PARALLEL requests never change it.
	 */
	private int mSerialSeq;

	public RemoteBusinessExt(Application application) {
		super(application);
	}

	protected ApiID startRequest(String url, Object context, int requestType, Object request, Class<?> outClass,
			RequestMode mode) {
		return startRequest(url, null, context, requestType, request, outClass, mode);
	}

	/**
	 * @param url the API base URL, null for the SDK's
	 * @param prop the request's options, or null
	 * @param mode null counts as PARALLEL
	 */
	protected ApiID startRequest(String url, ApiProperty prop, final Object context, final int requestType,
			final Object request, Class<?> outClass, RequestMode mode) {
		// Serial requests take the next number and parallel ones take 0, which the reply check
		// lets through. Example: three serial calls get 1, 2 and 3; the counter is then 3, so the
		// replies of 1 and 2 are dropped.
		final int serial = mode == RequestMode.SERIAL ? ++mSerialSeq : 0;
		// One-element array so the anonymous listener can read the ApiID that is assigned after
		// the listener is created.
		final ApiID[] apiId = new ApiID[1];
		apiId[0] = new ApiProxy(mApplication).asyncApiCall(url == null ? TaoSDK.SDKGlobal.sApiBaseUrl : url, request,
				outClass, new MultiTaskAsyncDataListener() {
					public void onProgress(Object apiContext, String desc, int size, int total) {
					}

					public void onDataArrive(Object apiContext, ApiResult result) {
						if (serial != 0 && serial != mSerialSeq) {
							return;
						}
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = new MessageWrapper(apiId[0], request, requestType, context, result);
						mHandler.sendMessage(msg);
					}
				}, prop, null, null);
		return apiId[0];
	}
}
