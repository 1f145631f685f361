/*
 * Downloads a URL as text decoded from GBK, with a 3 s connect timeout and a 5 s read timeout. Any
 * failure returns whatever text was read so far, which may be empty.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTextFetcher2  {
	
	private URL url = null;	
	
	public String fetchText(String urlStr) {	
		
		HttpURLConnection urlConn = null; 
		StringBuffer sb = new StringBuffer();
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection)url.openConnection();
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(5000);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"GBK"));
			String line = null;
			// readLine strips line terminators, so the lines are joined with no separator.
			while ((line=buffer.readLine())!=null){
				sb.append(line);
			}			
		} catch (Exception ee) {
			
		} finally {
			try {
				urlConn.disconnect();
			} catch (Exception ee2) {
				ee2.printStackTrace();
			}
		}
		
		return  sb.toString();
	}
}
