/*
 * Fills its public fields from reply JSON and returns itself; parserRet can also be called alone
 * with a ret array already parsed.
 */
package android.taobao.apirequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A gateway reply read as JSON: {"ret":["CODE::info"],"data":{...}}.
 */
public class ApiResponse {

	public boolean success;
	public String errCode;
	public String errInfo;
	public JSONObject data;

	/**
	 * Splits ret[0] "CODE::info" into errCode and errInfo.
	 */
	public void parserRet(String[] ret) {
		// Limit 2 keeps later separators in the info: "A::b::c" gives errCode "A" and errInfo
		// "b::c"; without "::" errInfo is "". ret must hold at least one element.
		String[] parts = ret[0].split("::", 2);
		errCode = parts[0];
		errInfo = parts.length > 1 ? parts[1] : "";
		success = "SUCCESS".equals(errCode);
	}

	public ApiResponse parseResult(String json) {
		try {
			JSONObject o = new JSONObject(json);
			JSONArray ret = o.optJSONArray("ret");
			if (ret != null && ret.length() > 0) {
				parserRet(new String[] { ret.getString(0) });
			}
			data = o.optJSONObject("data");
		} catch (Exception e) {
			success = false;
		}
		return this;
	}
}
