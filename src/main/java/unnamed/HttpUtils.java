/*
 * Wraps the Apache HTTP client for POST requests. createPost builds the request, execute2 sends
 * it, and requestString reduces the response to a body string or a sentinel.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	
	public static HttpPost createPost(String url) {
		HttpPost request = new HttpPost(url);
		return request;
	}
	
	public static HttpResponse execute2(HttpPost request)throws ClientProtocolException,IOException{
		
		// A fresh client is built on each call with a 3 s connect timeout and a 5 s socket
		// timeout, so no connection state or cookies are shared between requests.
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 3000;
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		
		HttpResponse response = client.execute(request);
		
		return response;
	}
	
	public static String requestString(HttpPost request){
		
		try {
			HttpResponse response = HttpUtils.execute2(request);

			// Only status 200 yields the body, and any other status falls through to null.
			// Protocol or IO failures return the network-error text instead, so callers must test
			// for both null and that string, as SafeCenterAuth and SafeCenterClient do.
			if(response.getStatusLine().getStatusCode() == 200){
				String result = EntityUtils.toString(response.getEntity());
				return result;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "网络异常";
		} catch (IOException e) {
			e.printStackTrace();
			return "网络异常";
		}
		return null;
	}

}
