/*
 * A Handler whose delivery can be cut off once: destroy drops the callback and every queued
 * message and runnable.
 */
package android.taobao.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that hands each message to a callback until destroy(); after that, pending and new
 * messages are dropped, so a finished owner is no longer called.
 */
public class SafeHandler extends Handler {

	private Handler.Callback mCallback;

	public SafeHandler(Looper looper, Handler.Callback callback) {
		super(looper);
		mCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// Read once into a local, so a destroy on another thread between the check and the call
		// cannot cause a null dereference.
		Handler.Callback callback = mCallback;
		if (callback != null) {
			callback.handleMessage(msg);
		}
	}

	public void destroy() {
		mCallback = null;
		removeCallbacksAndMessages(null);
	}
}
