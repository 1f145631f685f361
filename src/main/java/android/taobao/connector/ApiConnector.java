/*
 * Wraps one helper and performs its request with HttpURLConnection. syncConnect calls fetch up to
 * the given number of tries, reports the elapsed time and the last error to the status listener
 * once, and hands the body to the helper's parser. The header map is both input and output: its
 * entries go out as request headers and the reply's headers are written back into it. cancel may
 * be called from another thread; it aborts the open connection and stops further tries.
 */
package android.taobao.connector;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange for a helper: fetches its url and hands the body to its parser.
 */
public class ApiConnector {

	private static final int TIMEOUT = 30000;

	private final String mUa;
	private final ConnectorHelper mHelper;
	private final ApiConnectorStatusListener mListener;
	private boolean mFollowRedirects = true;
	/**
	 * Volatile because cancel runs on a different thread than syncConnect.
	 */
	private volatile boolean mCancelled;
	/**
	 * Set only while fetch has a connection open, so cancel has something to disconnect.
	 */
	private volatile HttpURLConnection mConn;

	public ApiConnector(Context context, String ua, ConnectorHelper helper, ApiConnectorStatusListener listener) {
		mUa = ua;
		mHelper = helper;
		mListener = listener;
	}

	public void setFollowRedirects(boolean follow) {
		mFollowRedirects = follow;
	}

	/**
	 * Stops the exchange under way and any later try.
	 */
	public void cancel() {
		mCancelled = true;
		HttpURLConnection conn = mConn;
		if (conn != null) {
			conn.disconnect();
		}
	}

	public Object syncConnect(Object postData, Map<String, String> header) {
		return syncConnect(postData, header, 1);
	}

	/**
	 * Fetches the helper's url, a POST of postData's text when it is not null, with the entries of
	 * header as request headers; the reply's headers (lower-case names) and "response-code" are then
	 * put into header. A connection that fails is tried again, tries times in all.
	 *
	 * @return the helper's parse of the reply body, null when no reply came
	 */
	public Object syncConnect(Object postData, Map<String, String> header, int tries) {
		long start = System.currentTimeMillis();
		String err = null;
		// Cancelling between tries ends the loop; with tries 0 or less, nothing is fetched.
		for (int i = 0; i < tries && !mCancelled; i++) {
			try {
				byte[] body = fetch(postData, header);
				if (mListener != null) {
					// The listener hears of success before parsing, so its elapsed time excludes
					// the parser.
					mListener.onFinish(0, 0, System.currentTimeMillis() - start, null);
				}
				// Any status code counts as a reply here; a 404 body still reaches the parser.
				return mHelper.syncPaser(body);
			} catch (IOException e) {
				// Only the last failure's text is kept for the listener.
				err = e.toString();
			}
		}
		if (mListener != null) {
			// Reached when every try failed, after a cancel, or when tries was below 1; in the
			// last two cases err may still be null.
			mListener.onFinish(0, 0, System.currentTimeMillis() - start, err);
		}
		return null;
	}

	private byte[] fetch(Object postData, Map<String, String> header) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mHelper.getApiUrl()).openConnection();
		mConn = conn;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(mFollowRedirects);
			if (mUa != null) {
				conn.setRequestProperty("User-Agent", mUa);
			}
			if (header != null) {
				for (Map.Entry<String, String> e : header.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (postData != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(postData.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (header != null) {
				for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
					if (e.getKey() != null) {
						// Names are lower-cased; the null key, which stands for the status line,
						// is skipped.
						header.put(e.getKey().toLowerCase(), conn.getHeaderField(e.getKey()));
					}
				}
				header.put("response-code", String.valueOf(code));
			}
			// For codes of 400 and above the error stream is read; it may be null, and then the
			// body is empty.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			return body.toByteArray();
		} finally {
			conn.disconnect();
			// Cleared after disconnect so a later cancel does not touch a finished connection.
			mConn = null;
		}
	}
}
