/*
 * A Runnable that is configured through its setters and then makes one blocking safe-center
 * request, reporting the outcome by Handler message. All four setters have to be called before it
 * runs, since run uses every field.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * One safe-center request on a worker thread. The reply goes to the result handler as
 * Message{what, data "result"}; a failure to the error handler: 0 network / 2 account gone for the
 * check-in ("27;"), 1 / 3 for any other request.
 */
public class RequestTask implements Runnable {
	private String url;
	private int what;
	private Handler resultHandler;
	private Handler errorHandler;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public void setResultHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public void setErrorHandler(Handler errorHandler) {
		this.errorHandler = errorHandler;
	}

	@Override
	public void run() {
		String reply = new SafeCenterClient().requestSafeCenter(url);
		// Check-in requests get 0 and all others get 1. So a "27;" request failing with "410"
		// sends 0, and any other request failing with "201" sends 2 + 1 = 3.
		int request = url.startsWith("27;") ? 0 : 1;
		if (reply.equals("410")) {
			errorHandler.sendEmptyMessage(request);
		} else if (reply.equals("201")) {
			errorHandler.sendEmptyMessage(2 + request);
		} else {
			// obtainMessage binds the message to resultHandler, so sendToTarget delivers it on
			// that handler's thread.
			Message msg = resultHandler.obtainMessage(what);
			Bundle data = new Bundle();
			data.putString("result", reply);
			msg.setData(data);
			msg.sendToTarget();
		}
	}
}
