package stubs.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The shop APIs of the gateway stand-in (not the real service), answered from its own state:
 * sessions (sid to nick) opened by the admin call /admin/login, the user's profile
 * (mtop.user.getUserInfo), each session's address book (com.taobao.mtop.deliver.*) over a small
 * table of divisions, and the items put by the admin call /admin/item (mtop.wdetail.getItemDetail).
 */
final class BusinessApis {

	private static final String DELIVER = "com.taobao.mtop.deliver.";

	/** code, parent code, name, leaf ("1": no children) */
	private static final String[][] DIVISIONS = {
			{ "110000", null, "北京", "0" },
			{ "110100", "110000", "北京市", "0" },
			{ "110101", "110100", "东城区", "1" },
			{ "330000", null, "浙江省", "0" },
			{ "330100", "330000", "杭州市", "0" },
			{ "330106", "330100", "西湖区", "1" },
			{ "330200", "330000", "宁波市", "0" },
			{ "330203", "330200", "海曙区", "1" },
	};

	private final Random random = new Random();
	private final Map<String, String> nicks = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> books = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> items = new HashMap<String, JSONObject>();
	private int lastAddressId;

	/** Opens a session for nick and returns its sid. */
	synchronized String login(String nick) {
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		nicks.put(sid, nick);
		books.put(sid, new ArrayList<JSONObject>());
		return sid;
	}

	/** Puts an item (its "itemNumId" and any other fields) that the detail API then answers with. */
	synchronized void putItem(JSONObject item) {
		items.put(item.getString("itemNumId"), item);
	}

	/**
	 * Fills out with the reply data of api and returns its ret code, or returns null when api is
	 * none of these.
	 */
	synchronized String answer(String api, JSONObject in, JSONObject out) {
		if ("mtop.wdetail.getItemDetail".equals(api)) {
			JSONObject item = items.get(in.getString("itemNumId"));
			if (item == null) {
				return "ERR_ITEM_NOT_FOUND";
			}
			out.put("item", item);
			return "SUCCESS";
		}
		if (!"mtop.user.getUserInfo".equals(api) && (api == null || !api.startsWith(DELIVER))) {
			return null;
		}
		String nick = nicks.get(in.getString("sid"));
		if (nick == null) {
			return "ERR_SID_INVALID";
		}
		List<JSONObject> book = books.get(in.getString("sid"));
		String op = api.substring(api.lastIndexOf('.') + 1);
		if ("getUserInfo".equals(op)) {
			out.put("nick", nick);
		} else if ("getProvince".equals(op)) {
			out.put("province", divisions(null));
		} else if ("getDivisionChild".equals(op)) {
			if (division(in.getString("divisionCode")) == null) {
				return "ERR_DIVISION_NOT_FOUND";
			}
			out.put("childDivision", divisions(in.getString("divisionCode")));
		} else if ("getAddressList".equals(op)) {
			out.put("addressList", book);
		} else if ("createAddress".equals(op)) {
			JSONObject address = new JSONObject();
			address.put("deliverId", String.valueOf(++lastAddressId));
			address.put("status", "0");
			String code = fill(address, in);
			if (code != null) {
				return code;
			}
			book.add(address);
			out.put("addressId", address.getString("deliverId"));
		} else {
			JSONObject address = null;
			for (JSONObject a : book) {
				if (a.getString("deliverId").equals(in.getString("deliverId"))) {
					address = a;
				}
			}
			if (address == null) {
				return "ERR_ADDRESS_NOT_FOUND";
			}
			if ("deleteAddress".equals(op)) {
				book.remove(address);
			} else if ("editAddress".equals(op)) {
				JSONObject edited = address.clone();
				String code = fill(edited, in);
				if (code != null) {
					return code;
				}
				address.putAll(edited);
			} else if ("editAddressStatus".equals(op)) {
				for (JSONObject a : book) {
					a.put("status", a == address ? "1" : "0");
				}
			} else {
				return "FAIL_API_NOT_FOUND";
			}
		}
		return "SUCCESS";
	}

	/**
	 * Copies the address fields of in, and the names of its division and the division's parents
	 * (province, city, area); a missing name or detail, or an unknown division, is ERR_PARAM.
	 */
	private String fill(JSONObject address, JSONObject in) {
		for (String key : new String[] { "fullName", "mobile", "post", "divisionCode", "addressDetail" }) {
			if (in.getString(key) != null) {
				address.put(key, in.getString(key));
			}
		}
		List<String> names = new ArrayList<String>();
		for (String[] d = division(address.getString("divisionCode")); d != null; d = division(d[1])) {
			names.add(0, d[2]);
		}
		if (names.isEmpty() || isEmpty(address.getString("fullName")) || isEmpty(address.getString("addressDetail"))) {
			return "ERR_PARAM";
		}
		String[] keys = { "province", "city", "area" };
		for (int i = 0; i < keys.length; i++) {
			address.put(keys[i], i < names.size() ? names.get(i) : "");
		}
		return null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String[] division(String code) {
		for (String[] d : DIVISIONS) {
			if (d[0].equals(code)) {
				return d;
			}
		}
		return null;
	}

	private static JSONArray divisions(String parent) {
		JSONArray list = new JSONArray();
		for (String[] d : DIVISIONS) {
			if (parent == null ? d[1] == null : parent.equals(d[1])) {
				JSONObject o = new JSONObject();
				o.put("divisionCode", d[0]);
				o.put("divisionName", d[2]);
				o.put("isLeaf", d[3]);
				list.add(o);
			}
		}
		return list;
	}
}
