/*
 * Reads a URL's body as GBK text with a 3 s connect and 5 s read timeout, joining lines with no
 * separator. On any failure it appends 404 to whatever was already read, so callers get "404" or
 * partial text ending in it.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */
public class HttpTextFetcher {

	private URL url = null;

	public String fetch(String urlStr) {
		HttpURLConnection urlConn = null;
		StringBuffer sb = new StringBuffer();
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(3000); // 设置连接超时为3秒
			urlConn.setReadTimeout(5000); // 设置从主机读取数据超时
			BufferedReader buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "GBK"));
			String line = null;
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			sb.append("404");
		} finally {
			try {
				urlConn.disconnect(); // 无论如何都要断开HttpURLConnection连接。
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
