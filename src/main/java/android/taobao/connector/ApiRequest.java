/*
 * Parameters live in a TreeMap so the URL and the signature both list them in name order;
 * addParams fills it, generalRequestUrl turns it into a query string and getSign hashes it.
 */
package android.taobao.connector;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Query parameters of a gateway request, kept sorted by name.
 */
public class ApiRequest {

	protected Map<String, String> params = new TreeMap<String, String>();

	/**
	 * A null value is not added.
	 */
	public void addParams(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/**
	 * serverAddress followed by the URL-encoded name=value pairs.
	 */
	public String generalRequestUrl(String serverAddress) {
		StringBuilder url = new StringBuilder(serverAddress);
		// Example: an address without '?' gets "?" before the first pair, one containing '?' gets
		// "&", and one already ending in '?' or '&' gets nothing.
		String sep = serverAddress.endsWith("?") || serverAddress.endsWith("&") ? "" : serverAddress.indexOf('?') < 0 ? "?" : "&";
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				// Every later pair is joined with "&".
				sep = "&";
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return url.toString();
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 text "name=value&" over the current parameters in name
	 * order (the app secret among them while it is still there).
	 */
	public String getSign(String serverAddress) {
		StringBuilder text = new StringBuilder();
		// Values are hashed unencoded and every pair, the last included, ends in '&': {a=1, b=2}
		// hashes "a=1&b=2&".
		for (Map.Entry<String, String> e : params.entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
				// Lower-case hex, unlike TaoToolBox.sign.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
