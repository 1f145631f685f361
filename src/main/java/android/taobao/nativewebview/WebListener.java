/*
 * One callback per finished download; the token lets one listener tell its own requests apart.
 */
package android.taobao.nativewebview;

import java.util.Map;

/**
 * Result of a page or resource download: the body (null when none came), the reply headers
 * (lower-case names, "response-code", and "url" of the download) and the caller's token.
 */
public interface WebListener {

	void callback(byte[] data, Map<String, String> header, int token);
}
