/*
 * Feeds ApiConnector a fixed URL and returns the response bytes as they are, or null when the body
 * is empty.
 */
package android.taobao.nativewebview;

import android.taobao.connector.ConnectorHelper;

public class WebViewHelper implements ConnectorHelper {

	private String url;
	
	public WebViewHelper(String url){
		this.url = url;
	}

	public String getApiUrl() {

		return url;
	}

	public Object syncPaser(byte[] all) {

		return all.length <= 0 ? null : all;
	}

}
