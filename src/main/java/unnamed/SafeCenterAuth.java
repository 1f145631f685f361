/*
 * Sends a challenge request to the safe-center service and turns the reply into an answer string.
 * requestAuth encrypts the request with CipherUtil, posts it as form field c through HttpUtils,
 * unwraps the reply with ResponseParser and decrypts it. decodeAnswer then picks characters from a
 * key that ChallengeKeyGenerator derives from the IMEI and the reply's sid. Failures come back as
 * 410 for network or reply errors and 504 for a malformed challenge.
 */
package unnamed;

import android.content.Context;

import com.garrarix.taoBaoLing.EumnContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SafeCenterAuth {
	
	public String requestAuth(Context context,String imei,String requestType){
		String resultStr = "";
		// A bind request identifies the device by the IMEI passed in. Any other request sends the
		// stored UUID and replaces imei with the stored IMEI, which is what decodeAnswer then
		// uses.
		if (requestType.equals(EumnContent.BIND_REQUEST.getValue())) {
			resultStr = AccountTypes.menuCode0+imei+","+requestType;
		}else {
			imei = PrefsUtil.getString(context, EumnContent.KEY_IMEI.getValue());
			String uuid = PrefsUtil.getString(context, EumnContent.KEY_UUID.getValue());
			resultStr = "0;"+uuid+","+requestType;
		}
		
		String CipherText = CipherUtil.encrypt(resultStr);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("c", CipherText));
		
		UrlEncodedFormEntity entity = null;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not reached in
			// practice.
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The endpoint can be overridden through the safecenter.url system property.
		String urlString=System.getProperty("safecenter.url", "http://aqcenter.example/safeCenter.do");
		
		HttpPost request = HttpUtils.createPost(urlString);
		request.setEntity(entity);
		String result = HttpUtils.requestString(request);
	
		// Null, the network-error text, an empty string and the literal null all collapse to 410,
		// the same code ResponseParser returns, so callers test for one value.
		if (result == null || result.equals("网络异常") || result.equals("") || result.equals("null")) {
			result = "410";
		}else {
			ResponseParser ct = new ResponseParser();
			result = ct.parseContent(result);
			if (!result.equals("410")) {
				result = CipherUtil.decrypt(result);
				result = decodeAnswer(result, imei);
			}
		}
		return result;
	}
	
	private String decodeAnswer(String jsonData, String imei){
		String answer="";
		try {
			JSONObject arr = new JSONObject(jsonData);
			String sid = arr.getString("sid");
			String question = arr.getString("question");

			String longString = ChallengeKeyGenerator.generate(imei, sid);

			String[] questionInt = question.split(",");

			// question is a comma-separated list of indexes into the derived key; for example,
			// question 3,0 with key abcdef yields da. A non-numeric or out-of-range index lands in
			// the catch and yields 504.
			for(int i=0;i<questionInt.length;i++){
				int j = Integer.parseInt(questionInt[i]);
				answer+=longString.substring(j, j+1);
			}
			return answer;
		} catch (Exception e) {
			answer="504";
		}
		
		
		return answer;
		
	}


	/**
	 * Simply calls requestAuth with the same arguments.
	 */
	public String requestAnswer(Context context,String imei,String requestType){
		return requestAuth(context, imei, requestType);
	}
}
