/*
 * Turns safe-center reply text into model objects. Every parser catches any parse error and
 * returns an empty or fallback result instead of throwing. Callers therefore get an empty list, an
 * empty array, or a MsgInfo whose response is "410".
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the safe-center replies. */
public class JsonParser {

	/** The decrypted reply content is the payload itself: a bare code ("201", "true", a time) or JSON text. */
	public static String extractResult(String decrypted) {
		return decrypted;
	}

	/** Pending login requests: [{"time","location","type","token"}, ...]; none when unreadable. */
	public static List<LoginInfo> parseLoginInfos(String reply) {
		List<LoginInfo> list = new ArrayList<LoginInfo>();
		try {
			JSONArray array = new JSONArray(reply);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// time and token are required: one entry lacking either throws, and the catch then
				// empties the whole list. location and type default to "".
				list.add(new LoginInfo(o.getString("time"), o.optString("location"), o.optString("type"),
						o.getString("token")));
			}
		} catch (Exception e) {
			list.clear();
		}
		return list;
	}

	/** Lockable account types: [{"name","code","title","subtitle"}, ...]; none when unreadable. */
	public static List<ListItem> parseLockTypes(String reply) {
		List<ListItem> list = new ArrayList<ListItem>();
		try {
			JSONArray array = new JSONArray(reply);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// The numeric code is kept as text, so 8 becomes "8". One entry lacking name or
				// code discards every entry.
				list.add(new ListItem(o.getString("name"), String.valueOf(o.getInt("code")), o.optString("title"),
						o.optString("subtitle")));
			}
		} catch (Exception e) {
			list.clear();
		}
		return list;
	}

	/**
	 * The SMS-binding lookup {"phone","bindCode"} ("phone" is "" when the account has none). An unreadable
	 * reply counts as a network failure: response "410".
	 */
	public MsgInfo parseMsgInfo(String reply, String nick) {
		MsgInfo info = new MsgInfo();
		info.setNick(nick);
		// The raw reply is kept as the response, and is replaced by "410" only when phone or
		// bindCode cannot be read.
		info.setResponse(reply);
		try {
			JSONObject o = new JSONObject(reply);
			info.setPhone(o.getString("phone"));
			info.setBindCode(o.getString("bindCode"));
		} catch (Exception e) {
			info.setResponse("410");
		}
		return info;
	}

	/** Sync data "name1,name2;id1,id2": part 0 the names, part 1 the ids; none when absent. */
	public String[] splitUserIds(String data, int index) {
		try {
			// For "a,b;1,2", index 1 gives ["1","2"]. An index past the parts, or a null data,
			// lands in the catch and gives an empty array.
			return data.split(";")[index].split(",");
		} catch (Exception e) {
			return new String[0];
		}
	}
}
