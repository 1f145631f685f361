/*
 * Stand-in for the app's safe-center server (the real server can't be had): its state and the answer to every
 * request kind of the protocol in contract.md. Requests arrive decrypted as "N;p1,p2,..." or as JSON {"service":N,..};
 * every reply is computed from the state below (accounts, bound devices, serials, SMS bind codes, challenges, ...),
 * seeded from seed.json next to this class.
 *
 * Reply shapes chosen here where the app's callers don't fix them (for JsonParser):
 *   18 (pending login requests): [{"time":"yyyy-MM-dd HH:mm:ss","location","type","token"}]
 *   10 type 0 (lock types):      [{"name","code","title","subtitle"}]
 *   31 "0,<nick>" (SMS bind):    {"result":"202","phone":"138****5678" or "","bindCode":"<6 digits>"}
 */
package stubs.safecenter;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SafeCenterState {

	static final long VALIDITY = 15 * 60 * 1000L;
	static final int ALL_DAY = 16777215;
	static final String NO_PRODUCT = "the+user+doesn't+has+any+safe+product";

	private final SecureRandom random = new SecureRandom();
	/** The whole state; admin/state dumps it. */
	final JSONObject root;
	/** Open challenges per device (the last 4): "imei:<imei>" while binding, "uuid:<uuid>" for a bound device. */
	private final Map<String, List<String[]>> challenges = new HashMap<String, List<String[]>>();
	/** How far the server's clock runs ahead of this machine's, in seconds (a phone's clock is off by as much). */
	private long skew;
	/** Base of the server's own URLs, for the paths in the seed that start with "/". */
	String base = "";

	public SafeCenterState(String seedJson) {
		root = JSON.parseObject(seedJson);
		for (String list : new String[] { "serials", "smsCodes", "sids", "payTokens", "suggestions", "reports" }) {
			if (root.getJSONArray(list) == null) root.put(list, new JSONArray());
		}
	}

	// ---------------------------------------------------------------- lookups

	private JSONObject find(String list, String key, String value) {
		for (Object o : root.getJSONArray(list)) {
			JSONObject item = (JSONObject) o;
			if (value != null && value.equals(item.getString(key))) return item;
		}
		return null;
	}

	JSONObject account(String nick) {
		return find("accounts", "nick", nick);
	}

	JSONObject device(String uuid) {
		return find("devices", "uuid", uuid);
	}

	private JSONObject accountOf(String uuid) {
		JSONObject d = device(uuid);
		return d == null ? null : account(d.getString("account"));
	}

	private String url(String path) {
		return path != null && path.startsWith("/") ? base + path : path;
	}

	private String token(int len, String alphabet) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
		return sb.toString();
	}

	private String hex(int len) {
		return token(len, "0123456789abcdef");
	}

	private static String mask(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	private static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** Lock on and the current hour inside the daily lock mask; a full-day lock ends 7 days after it began. */
	private boolean lockedNow(JSONObject acct) {
		JSONObject lock = acct.getJSONObject("lock");
		if (lock.getIntValue("types") == 0) return false;
		if (lock.getIntValue("duration") == ALL_DAY && System.currentTimeMillis() > lock.getLongValue("enabletime") + 7 * 86400000L) {
			lock.put("types", 0);
			lock.put("duration", 0);
			return false;
		}
		return (lock.getIntValue("duration") >> Calendar.getInstance().get(Calendar.HOUR_OF_DAY) & 1) == 1;
	}

	private boolean lockOn(JSONObject acct) {
		lockedNow(acct);
		return acct.getJSONObject("lock").getIntValue("types") != 0;
	}

	// ---------------------------------------------------------------- challenge (request 0)

	private String challenge(String key) {
		List<Integer> picks = new ArrayList<Integer>();
		int n = 4 + random.nextInt(3);
		while (picks.size() < n) {
			int i = random.nextInt(64);
			if (!picks.contains(i)) picks.add(i);
		}
		StringBuilder q = new StringBuilder();
		for (int i : picks) q.append(q.length() == 0 ? "" : ",").append(i);
		String sid = hex(16);
		if (!challenges.containsKey(key)) challenges.put(key, new ArrayList<String[]>());
		List<String[]> open = challenges.get(key);
		open.add(new String[] { sid, q.toString() });
		if (open.size() > 4) open.remove(0);
		return json("sid", sid, "question", q.toString()).toJSONString();
	}

	/** An answer to an open challenge of this device: characters of hex SHA-256(imei + sid) at the asked indices. Used once. */
	private boolean answered(String key, String imei, String answer) {
		List<String[]> open = challenges.get(key);
		if (open == null || answer == null) return false;
		try {
			for (String[] c : open) {
				byte[] d = MessageDigest.getInstance("SHA-256").digest((imei + c[0]).getBytes("UTF-8"));
				StringBuilder h = new StringBuilder(), expected = new StringBuilder();
				for (byte b : d) h.append(String.format("%02x", b & 0xff));
				for (String i : c[1].split(",")) expected.append(h.charAt(Integer.parseInt(i)));
				if (expected.toString().equals(answer)) return open.remove(c);
			}
		} catch (Exception e) {
		}
		return false;
	}

	private boolean answered(JSONObject device, String answer) {
		return answered("uuid:" + device.getString("uuid"), device.getString("imei"), answer);
	}

	// ---------------------------------------------------------------- dispatch

	/** Answers one decrypted request; the result is the payload that the server encrypts into "content". */
	public synchronized String handle(String plain) {
		if (plain.trim().startsWith("{")) return service(JSON.parseObject(plain));
		int semi = plain.indexOf(';');
		if (semi < 0) return "400";
		String code = plain.substring(0, semi);
		String rest = plain.substring(semi + 1);
		String[] p = rest.split(",", code.equals("28") ? 2 : -1);
		if (code.equals("0")) {
			if (p.length > 1 && p[1].equals("0")) return challenge("imei:" + p[0]);
			return device(p[0]) == null ? "201" : challenge("uuid:" + p[0]);
		}
		if (code.equals("2") || code.equals("3") || code.equals("4")) return bind(code, p);
		if (code.equals("5")) return sync(p[0], p[1], p.length > 2 ? p[2] : "");
		if (code.equals("6")) {
			root.getJSONArray("reports").add(json("imei", p[0], "model", p.length > 1 ? p[1] : "", "release",
					p.length > 2 ? p[2] : "", "client", p.length > 3 ? p[3] : "", "time", System.currentTimeMillis()));
			return "true";
		}
		if (code.equals("22")) return json("time", String.valueOf(clock())).toJSONString();
		if (code.equals("31")) return smsBind(p[0], p.length > 1 ? p[1] : "");
		JSONObject dev = device(p[0]);
		if (dev == null) return "201";
		JSONObject acct = account(dev.getString("account"));
		switch (Integer.parseInt(code)) {
		case 11: return protectInfo(acct);
		case 12: return protect(dev, acct, p);
		case 13: return safeLog(acct);
		case 14: return p.length > 1 && p[1].equals("1") ? homeInfo(acct) : centreInfo(acct);
		case 17: return remoteLogout(dev, acct, p);
		case 18: return loginRequests(acct);
		case 19: return approveLogin(dev, acct, p[1], p[2]);
		case 21: return String.valueOf(clock() / 1000);
		case 24:
			if (!answered(dev, p[1])) return "1100";
			root.getJSONArray("devices").remove(dev);
			return json("isSuccess", "true").toJSONString();
		case 26: {
			JSONObject r = acct.getJSONObject("remote");
			boolean ok = !r.getString("phone").equals("") && r.getString("phone").equals(p[1]) && r.getString("password").equals(p[2]);
			return String.valueOf(ok);
		}
		case 27: return checkIn(dev, acct, p[1]);
		case 28:
			root.getJSONArray("suggestions").add(json("account", acct.getString("nick"), "text", p.length > 1 ? p[1] : "",
					"time", System.currentTimeMillis()));
			return "true";
		default: return "400";
		}
	}

	private String service(JSONObject req) {
		int service = req.getIntValue("service");
		if (service == 32) return payLookup(account(req.getString("nick")), "201");
		if (service == 35) {
			JSONObject share = root.getJSONObject("share");
			return json("content", share.getString("content"), "image", url(share.getString("image"))).toJSONString();
		}
		JSONObject dev = device(req.getString("uuid"));
		if (dev == null) return "201";
		JSONObject acct = account(dev.getString("account"));
		switch (service) {
		case 10: return accountLock(acct, req);
		case 15:
			if (!answered(dev, req.getString("answer"))) return "1100";
			if (!acct.getString("password").equals(req.getString("password"))) {
				return json("isSuccess", false, "message", "原密码错误").toJSONString();
			}
			acct.put("password", req.getString("newpassword"));
			return json("isSuccess", true, "message", "密码已修改").toJSONString();
		case 33:
			if ("1".equals(acct.getString("alipay"))) return json("result", "415").toJSONString();
			return payLookup(acct, json("result", "410").toJSONString());
		case 34: {
			if (!answered(dev, req.getString("answer"))) return "1100";
			JSONObject sid = paySid(req.getString("alipayTokenId"));
			if (sid == null || !sid.getString("account").equals(acct.getString("nick"))) {
				return json("result", "407", "message", "支付校验未通过，请重试").toJSONString();
			}
			dev.put("bid", hex(20));
			acct.put("alipay", "1");
			acct.put("local", "1");
			return json("result", "202", "bid", dev.getString("bid")).toJSONString();
		}
		default: return "400";
		}
	}

	// ---------------------------------------------------------------- binding and sync

	private JSONObject bindReply(JSONObject dev, JSONObject acct) {
		return json("result", "202", "bid", dev.getString("bid"), "time", String.valueOf(clock() / 1000),
				"account", acct.getString("nick"), "username", acct.getString("name"), "phone", mask(acct.getString("phone")),
				"image", url(acct.getString("image")), "alipay", acct.getString("alipay"));
	}

	/** 2 serial / 3 SMS bind code / 4 payment token: "<secret>,<uniqueId>,<imei>,<answer>[,<sid>]". */
	private String bind(String code, String[] p) {
		String secret = p[0], uuid = p[1], imei = p[2];
		if (!answered("imei:" + imei, imei, p[3])) return "1100";
		long now = System.currentTimeMillis();
		JSONObject issued;
		if (code.equals("2")) {
			issued = find("serials", "serial", secret.toUpperCase());
		} else if (code.equals("3")) {
			issued = find("smsCodes", "code", secret);
			if (issued != null && !issued.getString("status").equals("received")) issued = null;
		} else {
			issued = paySid(secret);
			if (issued != null && (p.length < 5 || !issued.getString("sid").equals(p[4]))) issued = null;
		}
		if (issued == null || issued.getLongValue("expires") < now) return json("result", "407").toJSONString();
		JSONObject acct = account(issued.getString("account"));
		for (Object o : root.getJSONArray("devices")) {
			JSONObject d = (JSONObject) o;
			if (d.getString("imei").equals(imei) && !d.getString("account").equals(acct.getString("nick"))) {
				return json("result", "406", "account", d.getString("account")).toJSONString();
			}
			if (d.getString("account").equals(acct.getString("nick")) && !d.getString("imei").equals(imei)) {
				return json("result", "405").toJSONString();
			}
		}
		JSONObject old = find("devices", "account", acct.getString("nick"));
		if (old != null) root.getJSONArray("devices").remove(old);
		JSONObject dev = json("uuid", uuid, "imei", imei, "bid", hex(20), "account", acct.getString("nick"));
		root.getJSONArray("devices").add(dev);
		issued.put("expires", 0L);
		if (code.equals("4")) acct.put("alipay", "1");
		return bindReply(dev, acct).toJSONString();
	}

	/** 5: upgrade sync of an old install, by its uuid or its imei (and the chosen account id). */
	private String sync(String uuid, String imei, String accountId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (accountId.equals("") && device(uuid) != null) found.add(device(uuid));
		else for (Object o : root.getJSONArray("devices")) {
			JSONObject d = (JSONObject) o;
			JSONObject a = account(d.getString("account"));
			if (d.getString("imei").equals(imei) && (accountId.equals("") || a.getString("id").equals(accountId))) {
				found.add(d);
			}
		}
		if (found.isEmpty()) return "201";
		if (found.size() > 1) {
			StringBuilder names = new StringBuilder(), ids = new StringBuilder();
			for (JSONObject d : found) {
				names.append(names.length() == 0 ? "" : ",").append(d.getString("account"));
				ids.append(ids.length() == 0 ? "" : ",").append(account(d.getString("account")).getString("id"));
			}
			return json("result", "203", "data", names + ";" + ids).toJSONString();
		}
		JSONObject dev = found.get(0);
		for (Object d : new ArrayList<Object>(root.getJSONArray("devices"))) {
			if (d != dev && imei.equals(((JSONObject) d).getString("imei"))) root.getJSONArray("devices").remove(d);
		}
		dev.put("uuid", uuid);
		dev.put("imei", imei);
		return bindReply(dev, account(dev.getString("account"))).toJSONString();
	}

	/** 31: "0,<nick>" issues a bind code for the SMS; "1,<code>" tells whether the SMS has come. */
	private String smsBind(String step, String arg) {
		if (step.equals("0")) {
			JSONObject acct = account(arg);
			if (acct == null) return "201";
			String code = acct.getString("phone").equals("") ? "" : token(6, "0123456789");
			if (!code.equals("")) {
				root.getJSONArray("smsCodes").add(json("code", code, "account", arg, "status", "pending",
						"expires", System.currentTimeMillis() + VALIDITY));
			}
			return json("result", "202", "phone", mask(acct.getString("phone")), "bindCode", code).toJSONString();
		}
		JSONObject c = find("smsCodes", "code", arg);
		if (c == null || c.getLongValue("expires") < System.currentTimeMillis()) return json("result", "407").toJSONString();
		String status = c.getString("status");
		return json("result", status.equals("received") ? "204" : status.equals("mismatch") ? "412" : "413").toJSONString();
	}

	/** 32 by nick, 33 by device: the payment account behind the site account and a session id for the plug-in. */
	private String payLookup(JSONObject acct, String unknown) {
		if (acct == null) return unknown;
		if (acct.getString("alipayUser").equals("")) {
			return json("result", "414", "username", acct.getString("nick"), "message", "该账号未关联支付账号").toJSONString();
		}
		String sid = hex(24);
		root.getJSONArray("sids").add(json("sid", sid, "account", acct.getString("nick"), "expires",
				System.currentTimeMillis() + VALIDITY));
		return json("result", "202", "username", acct.getString("alipayUser"), "sid", sid, "cert", acct.getBooleanValue("cert")).toJSONString();
	}

	/** The session that a payment token was issued for (by payToken, what the payment side does). */
	private JSONObject paySid(String payToken) {
		JSONObject t = find("payTokens", "token", payToken);
		return t == null ? null : find("sids", "sid", t.getString("sid"));
	}

	// ---------------------------------------------------------------- account services

	private String homeInfo(JSONObject acct) {
		String alipay = acct.getString("alipay");
		JSONObject reply = json("name", acct.getString("name"), "image", url(acct.getString("image")),
				"phone", mask(acct.getString("phone")),
				"usertag", json("otp", alipay.equals("0") ? "1" : alipay.equals("1") ? "2" : "0", "local", acct.getString("local")),
				"version", root.getJSONObject("version").getString("version"),
				"duration", String.valueOf(lockOn(acct) ? acct.getJSONObject("lock").getIntValue("duration") : 0),
				"status", lockedNow(acct) ? "1" : "0");
		if (!acct.getString("otpHint").equals("")) reply.put("hint", json("otp", acct.getString("otpHint")));
		return reply.toJSONString();
	}

	private String centreInfo(JSONObject acct) {
		JSONObject last = null;
		int count = 0;
		for (Object o : acct.getJSONArray("events")) {
			JSONObject e = (JSONObject) o;
			if (e.getIntValue("type") != 0) continue;
			count++;
			if (last == null || e.getLongValue("time") > last.getLongValue("time")) last = e;
		}
		int protects = acct.getJSONArray("protects").size();
		int score = 30 + 10 * Math.min(protects, 4) + (acct.getString("phone").equals("") ? 0 : 10) + (lockOn(acct) ? 10 : 0)
				+ (acct.getJSONObject("remote").getString("phone").equals("") ? 0 : 10);
		return json("name", acct.getString("name"), "phone", mask(acct.getString("phone")),
				"lastlogin", last == null ? 0L : last.getLongValue("time"), "lastlogincity", last == null ? "" : last.getString("location"),
				"checkin", day(System.currentTimeMillis()).equals(acct.getString("checkin")), "safepoint", acct.getString("safepoint"),
				"count", String.valueOf(count), "protects", String.valueOf(protects), "safescore", Math.min(score, 100),
				"products", acct.getJSONArray("products")).toJSONString();
	}

	private String checkIn(JSONObject dev, JSONObject acct, String answer) {
		if (!answered(dev, answer)) return "1100";
		String today = day(System.currentTimeMillis());
		boolean first = !today.equals(acct.getString("checkin"));
		if (first) {
			acct.put("checkin", today);
			acct.put("safepoint", acct.getIntValue("safepoint") + 5);
		}
		return json("isSuccess", first, "safepoint", acct.getString("safepoint")).toJSONString();
	}

	private String protectInfo(JSONObject acct) {
		JSONArray protects = acct.getJSONArray("protects");
		JSONObject reply = json("lock", String.valueOf(lockOn(acct)), "isSuccess", String.valueOf(!protects.isEmpty()));
		if (protects.isEmpty()) reply.put("message", "user has no protects");
		else reply.put("protects", protects.toJSONString());
		return reply.toJSONString();
	}

	/** 12: "<uuid>,<answer>,<item>,<1 on|0 off>[,<repeat>]". */
	private String protect(JSONObject dev, JSONObject acct, String[] p) {
		if (!answered(dev, p[1])) return "1100";
		if (acct.getString("phone").equals("")) return json("isSuccess", "false", "message", NO_PRODUCT).toJSONString();
		JSONArray protects = acct.getJSONArray("protects");
		protects.remove(p[2]);
		if (p[3].equals("1")) protects.add(p[2]);
		if (p.length > 4) acct.put("webRepeat", p[4]);
		return json("isSuccess", "true").toJSONString();
	}

	private String safeLog(JSONObject acct) {
		JSONArray events = new JSONArray(new ArrayList<Object>(acct.getJSONArray("events")));
		events.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("time"), ((JSONObject) a).getLongValue("time")));
		return json("isSuccess", "true", "events", events).toJSONString();
	}

	/** Service 10: type 0 lists the lock types, 2 locks ("lock" = sum of type codes, "duration" = 24-bit hour mask), 1 unlocks. */
	private String accountLock(JSONObject acct, JSONObject req) {
		JSONObject lock = acct.getJSONObject("lock");
		int type = req.getIntValue("type");
		if (type == 0) return root.getJSONArray("lockTypes").toJSONString();
		if (type == 1) {
			lock.put("types", 0);
			lock.put("duration", 0);
			return json("isSuccess", "true").toJSONString();
		}
		int types = req.getIntValue("lock"), duration = req.getIntValue("duration");
		if (types <= 0 || duration <= 0 || duration > ALL_DAY) return json("isSuccess", "false").toJSONString();
		lock.put("types", types);
		lock.put("duration", duration);
		lock.put("enabletime", System.currentTimeMillis());
		return json("isSuccess", "true", "enabletime", String.valueOf(lock.getLongValue("enabletime"))).toJSONString();
	}

	/** 17: "<uuid>,<answer>,<option>,..." option 0 open, 1 push switch, 2 modify, 3 close the remote-logout service. */
	private String remoteLogout(JSONObject dev, JSONObject acct, String[] p) {
		if (!answered(dev, p[1])) return "1100";
		JSONObject r = acct.getJSONObject("remote");
		String option = p[2];
		if (option.equals("1")) {
			acct.put("push", p[3]);
			return "true";
		}
		boolean open = !r.getString("phone").equals("");
		if (option.equals("0") && !open) {
			r.putAll(json("phone", p[3], "password", p[4], "clear", p[5]));
			return "true";
		}
		boolean match = open && r.getString("phone").equals(p[3]) && r.getString("password").equals(p[4]);
		if (option.equals("2") && match) {
			r.putAll(json("phone", p[5], "password", p[6], "clear", p[7]));
			return "true";
		}
		if (option.equals("3") && match) {
			r.putAll(json("phone", "", "password", "", "clear", "0"));
			return "true";
		}
		return "false";
	}

	private String loginRequests(JSONObject acct) {
		return acct.getJSONArray("pending").toJSONString();
	}

	/** 19: "<uuid>,<answer>,<token>": the waiting login goes through and is logged. */
	private String approveLogin(JSONObject dev, JSONObject acct, String answer, String token) {
		if (!answered(dev, answer)) return "1100";
		for (Object o : acct.getJSONArray("pending")) {
			JSONObject req = (JSONObject) o;
			if (req.getString("token").equals(token)) {
				acct.getJSONArray("pending").remove(req);
				logEvent(acct, req.getString("location"), 0, req.getString("type"));
				return json("isSuccess", "true").toJSONString();
			}
		}
		return json("isSuccess", "false").toJSONString();
	}

	private void logEvent(JSONObject acct, String location, int type, String kind) {
		boolean web = !kind.contains("客户端");
		acct.getJSONArray("events").add(json("category", web ? 0 : 1, "location", location, "time", System.currentTimeMillis(),
				"type", type, "categoryname", web ? "网页登录" : "客户端登录"));
	}

	// ---------------------------------------------------------------- what the web site and the phone network do

	/** A fresh 6-character bind serial for the account (shown as text and QR code on the web site), valid 15 minutes. */
	public synchronized String issueSerial(String nick) {
		if (account(nick) == null) return null;
		String serial = token(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
		root.getJSONArray("serials").add(json("serial", serial, "account", nick, "expires", System.currentTimeMillis() + VALIDITY));
		return serial;
	}

	/** The bind SMS "SC#B#nick#code" reached the gateway from this phone: received, or mismatch if not the account's phone. */
	public synchronized String smsReceived(String code, String phone) {
		JSONObject c = find("smsCodes", "code", code);
		if (c == null) return "unknown";
		c.put("status", account(c.getString("account")).getString("phone").equals(phone) ? "received" : "mismatch");
		return c.getString("status");
	}

	/** Someone logs in to the account on the web: blocked inside the lock hours, else waits for approval on the phone. */
	public synchronized String loginAttempt(String nick, String location, String kind) {
		JSONObject acct = account(nick);
		if (acct == null) return null;
		if (kind == null || kind.equals("")) kind = "网页登录";
		if (lockedNow(acct) && (acct.getJSONObject("lock").getIntValue("types") & 1) == 1) {
			logEvent(acct, location, 1, kind);
			return "blocked";
		}
		String token = hex(12);
		acct.getJSONArray("pending").add(json("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				"location", location, "type", kind, "token", token));
		return token;
	}

	/** Moves the server's clock on by this many seconds (back, if negative); its new time in epoch seconds. */
	public synchronized String clock(String plusSeconds) {
		skew += Long.parseLong(plusSeconds);
		return String.valueOf(clock() / 1000);
	}

	/** The payment side confirmed the user for this session: the token the plug-in hands back to the app. */
	public synchronized String payToken(String sid) {
		if (find("sids", "sid", sid) == null) return null;
		String t = hex(32);
		root.getJSONArray("payTokens").add(json("token", t, "sid", sid));
		return t;
	}

	/** The server's clock: this machine's plus the skew set here. */
	public synchronized void setClockSkew(long seconds) {
		skew = seconds;
	}

	private long clock() {
		return System.currentTimeMillis() + skew * 1000;
	}

	/** The user edits the profile on the web site: a new name and phone. */
	public synchronized String profile(String nick, String name, String phone) {
		JSONObject acct = account(nick);
		if (acct == null) return null;
		acct.put("name", name);
		acct.put("phone", phone);
		return "true";
	}

	/** Unbind on the web site: the account's devices are dropped, their uuid then gets "201". */
	public synchronized int unbind(String nick) {
		int n = 0;
		for (Object o : new ArrayList<Object>(root.getJSONArray("devices"))) {
			if (nick.equals(((JSONObject) o).getString("account")) && root.getJSONArray("devices").remove(o)) n++;
		}
		return n;
	}

	/** Remote logout by SMS from the safe phone with its password: unbinds, and drops the protections if so chosen. */
	public synchronized String remoteLogout(String phone, String password) {
		for (Object o : root.getJSONArray("accounts")) {
			JSONObject acct = (JSONObject) o;
			JSONObject r = acct.getJSONObject("remote");
			if (!phone.equals("") && r.getString("phone").equals(phone) && r.getString("password").equals(password)) {
				unbind(acct.getString("nick"));
				if (r.getString("clear").equals("1")) acct.getJSONArray("protects").clear();
				return "true";
			}
		}
		return "false";
	}

	/** The version information of the update GET: {"version","notes","url","forced"}. */
	public synchronized String versionInfo() {
		JSONObject v = root.getJSONObject("version");
		return json("version", v.getString("version"), "notes", v.getString("notes"), "url", url(v.getString("url")),
				"forced", String.valueOf(v.getBooleanValue("forced"))).toJSONString();
	}

	/** A new release on the update server (what the maker's release does): version and forced flag; returns the old version. */
	public synchronized String setVersion(String version, boolean forced) {
		JSONObject v = root.getJSONObject("version");
		String old = v.getString("version");
		v.put("version", version);
		v.put("forced", forced);
		return old;
	}

	public synchronized String dump() {
		JSONObject all = root.clone();
		all.put("challenges", challenges);
		return JSON.toJSONString(all, true);
	}
}
