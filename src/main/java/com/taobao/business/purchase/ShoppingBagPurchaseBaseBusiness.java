/*
 * Sends purchase API requests asynchronously and routes each reply back through the message
 * handler. startRequest packs the request type and caller context into a wrapper and gives the
 * request manager a DataListenerImp bound to that wrapper. When data arrives, the listener posts a
 * message to mHandler, and handleMessage then picks onSuccess or onError for mRequestListener.
 * Subclasses choose the request type and may override the two callbacks.
 */
package com.taobao.business.purchase;

import android.app.Application;
import android.os.Message;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.util.TaoLog;

import com.taobao.business.BaseRemoteBusiness;

public class ShoppingBagPurchaseBaseBusiness extends BaseRemoteBusiness{
	
	public ShoppingBagPurchaseBaseBusiness(Application application) {
		super(application);
	}
	

	/**
	 * A null helper means no request is sent and no callback follows. The post data, which may be
	 * null, goes into the ApiProperty. requestType and context come back unchanged with the reply,
	 * so the listener can match each reply to its request.
	 */
	protected void startRequest(DLConnectorHelper connectorHelper, int requestType, String userAgent,
			Object context,byte[] data) {
		if (connectorHelper != null) {
			ApiContextWrapper c = new ApiContextWrapper();
			c.context = context;
			c.requestType = requestType;
			ApiProperty prop = new ApiProperty();
			prop.setPostData(data);	
			ApiRequestMgr.getInstance().asyncConnect(connectorHelper, new DataListenerImp(c), prop);
		}
	}
	
	protected void startRequest(DLConnectorHelper connectorHelper, int requestType, String userAgent,
			Object context) {
		startRequest(connectorHelper, requestType, userAgent, context, null);
	}
	
	class DataListenerImp implements AsyncDataListener {
		ApiContextWrapper contextWrapper;

		DataListenerImp(ApiContextWrapper c) {
			contextWrapper = c;
		}

		@Override
		public void onProgress(String desc, int size, int total) {
		}

		@Override
		public void onDataArrive(ApiResult apiResult) {
			TaoLog.Logd("test", "ShoppingBagPurchaseBaseBusiness-- onDataArrive --");
			// With no handler, or with a null result below, the reply is dropped and the request
			// listener is never told.
			if (mHandler == null) {
				return;
			}
			int requestType = -1;
			Object context = null;
			if (contextWrapper != null) {
				requestType = contextWrapper.requestType;
				context = contextWrapper.context;
			}
			if (null == apiResult) {
				TaoLog.Loge(getClass().getName(), "onDataArrive apiResult == null.");
				return;
			} else {
				TaoLog.Logd("test", "ShoppingBagPurchaseBaseBusiness-- onDataArrive --" + "ApiResult.errCode==" + apiResult.errCode);
			}
			// The reply is passed to mHandler instead of the listener being called here, so
			// listener callbacks run from handleMessage.
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = new MessageWrapper(null,null,requestType, context, apiResult);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		TaoLog.Logd("test", "ShoppingBagPurchaseBaseBusiness-- handleMessage()");
		if (msg.obj == null || !(msg.obj instanceof MessageWrapper)) {
			return true;
		}
		TaoLog.Logd("test", "ShoppingBagPurchaseBaseBusiness-- handleMessage()"+"---1--");
		MessageWrapper message = (MessageWrapper) msg.obj;
		if (mRequestListener == null) {
			return true;
		}
		switch (msg.what) {
		case 0:
			TaoLog.Logd("test", "ShoppingBagPurchaseBaseBusiness-- handleMessage()"
					+ "--2--");
			// A reply counts as a success only when both isSuccess and isApiSuccess return true,
			// and either one failing routes it to onError.
			if (true == message.apiResult.isSuccess()) {
				TaoLog.Logd("test", "ShoppingBagPurchaseBaseBusiness-- handleMessage()"
						+ "--3-");
				if (message.apiResult.isApiSuccess()) {
					onSuccess(message);
				} else {
					onError(message);
				}
			} else {
				onError(message);
			}
			break;
		}
		// True is returned in every case, including unknown what values and a missing listener, so
		// the message is always treated as handled.
		return true;
	}
	
	protected void onError(MessageWrapper message) {
		TaoLog.Logd("test", "ShoppingBagPurchaseBaseBusiness-- onError()" + "--");
		if (mRequestListener != null) {
			mRequestListener.onError(this, message.context, message.requestType,
					message.apiId, message.apiResult);
		}
	}

	/**
	 * Passes only apiResult.data to the listener, whereas onError passes the whole ApiResult
	 * together with apiId.
	 */
	protected void onSuccess(MessageWrapper message) {
		TaoLog.Logd("test", "ShoppingBagPurchaseBaseBusiness-- onSuccess()");
		if (mRequestListener != null) {
			mRequestListener.onSuccess(this,
					message.context, message.requestType, message.apiResult.data);
		}
	}

}
