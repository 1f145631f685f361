/*
 * Turns finished requests into listener calls on the main thread. A subclass posts a
 * MessageWrapper with what 0 to mHandler, which is bound to the main looper. handleMessage then
 * reads mRequestListener at that moment and picks onSuccess or onError from the result.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.util.SafeHandler;

/**
 * Base of the businesses whose requests end on the main thread: a request's outcome is posted to
 * mHandler as a MessageWrapper (what 0) and handleMessage tells mRequestListener, onSuccess when
 * the API succeeded and onError otherwise.
 */
public abstract class BaseRemoteBusiness implements Handler.Callback {

	/**
	 * SERIAL: a newer serial request of the same business replaces the older ones still waiting,
	 * whose results are then dropped. PARALLEL: every request's result is told.
	 */
	public enum RequestMode {
		SERIAL, PARALLEL
	}

	/**
	 * What a request carries to its callback.
	 */
	public static class ApiContextWrapper {
		public Object context;
		public int requestType;
	}

	/**
	 * A request's outcome on its way to handleMessage.
	 */
	public static class MessageWrapper {
		/**
		 * Filled from the outcome of one request. apiResult must not be null, because
		 * handleMessage calls isApiSuccess on it whenever a listener is set.
		 */
		public ApiID apiId;
		public Object request;
		public int requestType;
		public Object context;
		public ApiResult apiResult;

		public MessageWrapper(ApiID apiId, Object request, int requestType, Object context, ApiResult apiResult) {
			this.apiId = apiId;
			this.request = request;
			this.requestType = requestType;
			this.context = context;
			this.apiResult = apiResult;
		}
	}

	protected Application mApplication;
	/**
	 * Created with the main looper and this object as its callback, so a message sent from any
	 * thread is handled on the main thread.
	 */
	protected SafeHandler mHandler;
	/**
	 * Read when each message is handled, not when the request starts. A listener set later still
	 * gets results already in flight, and null drops them.
	 */
	protected IRemoteBusinessRequestListener mRequestListener;

	public BaseRemoteBusiness(Application application) {
		mApplication = application;
		mHandler = new SafeHandler(Looper.getMainLooper(), this);
	}

	public void setRemoteBusinessRequestListener(IRemoteBusinessRequestListener listener) {
		mRequestListener = listener;
	}

	/**
	 * Returns false for other messages so the handler's own handling still gets them. Returns true
	 * for a wrapper even when no listener is set.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != 0 || !(msg.obj instanceof MessageWrapper)) {
			return false;
		}
		MessageWrapper message = (MessageWrapper) msg.obj;
		if (mRequestListener != null) {
			if (message.apiResult.isApiSuccess()) {
				mRequestListener.onSuccess(this, message.context, message.requestType, message.apiResult.data);
			} else {
				mRequestListener.onError(this, message.context, message.requestType, message.apiId, message.apiResult);
			}
		}
		return true;
	}
}
