/*
 * Sends a request string to the safe-center service, encrypted with CipherUtil and posted as form
 * field c, and returns the decrypted reply content reduced by JsonParser.extractResult. It handles
 * requests and replies the same way as SafeCenterAuth, returning 410 for any network or reply
 * failure.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class SafeCenterClient {
	
	public String requestSafeCenter(String urlStr) {
		
		// The argument is the payload that gets encrypted whole; the endpoint comes from the
		// safecenter.url property instead.
		String CipherText = CipherUtil.encrypt(urlStr);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("c", CipherText));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String urlString=System.getProperty("safecenter.url", "http://aqcenter.example/safeCenter.do");
		
		HttpPost request = HttpUtils.createPost(urlString);
		request.setEntity(entity);
		String result = HttpUtils.requestString(request);
	
		// Transport failures, empty replies and a reply without the safecenter key all end as 410.
		if (result == null || result.equals("网络异常") || result.equals("") || result.equals("null")) {
			result = "410";
		}else {
			ResponseParser ct = new ResponseParser();
			result = ct.parseContent(result);
			if (!result.equals("410")) {
				result = CipherUtil.decrypt(result);
				result = JsonParser.extractResult(result);
			}else {
				result = "410";
			}
		}
		return result;
	}

	/**
	 * Simply calls requestSafeCenter.
	 */
	public String request(String urlStr) {
		return requestSafeCenter(urlStr);
	}
}
