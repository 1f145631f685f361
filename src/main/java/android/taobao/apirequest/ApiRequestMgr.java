/*
 * One shared instance is created on the first getInstance. syncConnect fetches the helper's URL on
 * the caller's thread and returns the helper's parse; asyncConnect runs syncConnect inside a
 * FutureTask started through SingleTask and posts the result to a main-looper Handler. fetch sends
 * an optional body and returns the reply bytes only for HTTP 200, null otherwise.
 */
package android.taobao.apirequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * The request engine: fetches a helper's URL over HTTP and hands the body to the helper's parser,
 * on the calling thread (syncConnect) or on a worker with the result posted to the main thread
 * (asyncConnect).
 */
public class ApiRequestMgr {

	private static final String TAG = "ApiRequestMgr";

	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 30000;

	private static ApiRequestMgr sInstance;

	private Context mContext;

	/**
	 * Synchronized so two threads calling it first still get the same instance.
	 */
	public static synchronized ApiRequestMgr getInstance() {
		if (sInstance == null) {
			sInstance = new ApiRequestMgr();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void destroy() {
		mContext = null;
	}

	/**
	 * @return the helper's parse of the reply body, or null when the reply did not arrive
	 */
	public Object syncConnect(ConnectorHelper helper, ApiProperty property) {
		byte[] body = fetch(helper.getApiUrl(), property);
		// A missing body skips the parser entirely.
		return body == null ? null : helper.syncPaser(body);
	}

	/**
	 * A reply that did not arrive gives the listener an ApiResult whose isSuccess() is false.
	 */
	public ApiID asyncConnect(final ConnectorHelper helper, final AsyncDataListener listener, final ApiProperty property) {
		FutureTask<Object> task = new FutureTask<Object>(new Runnable() {
			public void run() {
				Object o = syncConnect(helper, property);
				// Anything the parser returns that is not an ApiResult, null included, becomes
				// ApiResult(-1), so the listener always receives a non-null result.
				final ApiResult result = o instanceof ApiResult ? (ApiResult) o : new ApiResult(-1);
				// The Handler is bound to the main looper, so onDataArrive runs on the UI thread
				// although the fetch ran on the worker.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onDataArrive(result);
					}
				});
			}
		}, null);
		new SingleTask(task, 1).start();
		// The ApiID holds the same FutureTask that was started.
		return new ApiID(task);
	}

	/**
	 * A POST when the property asks for one or carries a body, a GET otherwise.
	 */
	private static byte[] fetch(String url, ApiProperty property) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Example: post false with a non-null body still sends POST; post true with a null
			// body sends POST with an empty body.
			if (property != null && (property.isPost() || property.getPostData() != null)) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				if (property.getPostData() != null) {
					out.write(property.getPostData());
				}
				out.close();
			}
			// Any other code, other 2xx codes included, counts as no reply and the body is not
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				TaoLog.Loge(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toByteArray();
		} catch (IOException e) {
			TaoLog.Loge(TAG, "request failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a non-200 code.
				conn.disconnect();
			}
		}
	}
}
