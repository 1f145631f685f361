/*
 * Checks the online status of one nickname in the background and tells a DetailWWStateListener on
 * the main thread when the lookup succeeds. startCheckWW runs a WWStatusChecker on a SingleTask,
 * which calls WWStatusConnectorHelper synchronously, keeps the result in mWWDO for
 * getWWStatusObject(), and posts it to mHandler on the main looper.
 */
package com.taobao.business.detail;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;

import com.taobao.business.detail.dataobject.DetailWWStatusObject;
import com.taobao.business.detail.protocol.WWStatusConnectorHelper;

public class WWStatusBusiness implements Handler.Callback {

	private Application mApp;
	private String mUA;
	private DetailWWStateListener mWWListener;

	private DetailWWStatusObject mWWDO;
	private SafeHandler mHandler;

	private static final int ITEM_WWSTATUSDO_GET = 1;

	public WWStatusBusiness(Application app, String ua,
			DetailWWStateListener wwlistener) {
		mApp = app;
		mUA = ua;
		mWWListener = wwlistener;

		mHandler = new SafeHandler(Looper.getMainLooper(), this);
	}

	public void destroy() {
		mHandler.destroy();

		mApp = null;
		mUA = null;
		mWWListener = null;
	}

	public DetailWWStatusObject getWWStatusObject() {
		return mWWDO;
	}

	/**
	 * A null nickname starts no task, so the listener is never called for it.
	 */
	public void startCheckWW(String nickname) {
		if (nickname != null) {
			new SingleTask(new WWStatusChecker(nickname), 2).start();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = false;
		switch (msg.what) {
		case ITEM_WWSTATUSDO_GET: {
			DetailWWStatusObject wwDO = (DetailWWStatusObject) msg.obj;
			// Only errorCode 0 reaches the listener; a failed lookup is consumed without any
			// callback.
			if (wwDO.errorCode == 0) {
				if (mWWListener != null) {
					mWWListener.loadWWStatusFinish();
				}
			}
			ret = true;
			break;
		}
		}
		return ret;
	}

	class WWStatusChecker implements Runnable {

		private String nickname;

		public WWStatusChecker(String nickname) {
			this.nickname = nickname;
		}

		@Override
		public void run() {
			// The helper takes a list of nicknames, so the single name is wrapped in a one-element
			// array.
			String[] nicklist = new String[] { nickname };
			WWStatusConnectorHelper wwch = new WWStatusConnectorHelper(nicklist);
			mWWDO = (DetailWWStatusObject) ApiRequestMgr.getInstance()
					.syncConnect(wwch, null);

			Message msg = Message.obtain();
			msg.what = ITEM_WWSTATUSDO_GET;
			msg.obj = mWWDO;
			mHandler.sendMessage(msg);
		}

	}
}
