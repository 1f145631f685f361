/*
 * Pulls the content field from a JSON reply that carries a safecenter key. It returns the sentinel
 * 410 when that key is absent, the JSON is malformed or content is missing.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

	public String parseContent(String json) {
		String result ="410";
		try {
			JSONObject arr = new JSONObject(json);
			if (arr.has("safecenter")) {
			result = arr.getString("content");
			}
		} catch (JSONException e) {
			 
		}
		return result;
		
	}

}
