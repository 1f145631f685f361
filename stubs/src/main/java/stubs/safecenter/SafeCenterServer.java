/*
 * Stand-in for the app's safe-center server (the real server can't be had), plain JDK HttpServer on 127.0.0.1.
 *
 *   POST /safeCenter.do  form field c = Base64(AES-128/ECB/PKCS5 of the request, key "baoling-safe-key")
 *                        reply {"safecenter":"1","content":<the same cipher of the payload>} (SafeCenterState answers)
 *   GET  /safeCenter.do?p=25;0   version information {"version","notes","url","forced"} (GBK text)
 *   GET  /files/<name>   avatar and share images; update.apk (a stand-in package, unsigned)
 *   Admin calls (what the web site, the payment side and the phone network do), query or form parameters:
 *   POST /admin/serial?account=nick            -> a fresh 6-character bind serial (15 minutes)
 *   POST /admin/sms?code=..&phone=..           -> the bind SMS reached the gateway: received | mismatch | unknown
 *   POST /admin/login?account=..&location=..[&type=..] -> a login waiting for approval (its token) | blocked
 *   POST /admin/paytoken?sid=..                -> the payment token for a session from service 32/33
 *   POST /admin/unbind?account=..              -> unbind on the web site (number of devices dropped)
 *   POST /admin/profile?account=..&name=..&phone=.. -> the user edits the profile on the web site (true)
 *   POST /admin/remote?phone=..&password=..    -> remote logout by SMS from the safe phone: true | false
 *   POST /admin/version?version=..&forced=..   -> a new release on the update server (its notes and file stay)
 *   POST /admin/clock?plus=seconds             -> the server clock (request 22) moved on; its new time
 *   GET  /admin/state                          -> the whole state as JSON
 *
 * Start: SafeCenterServer.start().setProperties() sets safecenter.url and update.url; main() does the same and keeps running.
 */
package stubs.safecenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SafeCenterServer implements HttpHandler {

	private static final byte[] KEY = "baoling-safe-key".getBytes();

	private final HttpServer http;
	private final SafeCenterState state;

	private SafeCenterServer(int port) throws IOException {
		state = new SafeCenterState(new String(read(SafeCenterServer.class.getResourceAsStream("seed.json")), "UTF-8"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
		state.base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts on a free port. */
	public static SafeCenterServer start() {
		return start(0);
	}

	public static SafeCenterServer start(int port) {
		try {
			return new SafeCenterServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The POST endpoint, for the system property safecenter.url. */
	public String url() {
		return state.base + "/safeCenter.do";
	}

	/** The version GET, for the system property update.url. */
	public String updateUrl() {
		return url() + "?p=25;0";
	}

	/** Points the app at this server: System properties safecenter.url and update.url. */
	public SafeCenterServer setProperties() {
		System.setProperty("safecenter.url", url());
		System.setProperty("update.url", updateUrl());
		return this;
	}

	public SafeCenterState state() {
		return state;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		SafeCenterServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0).setProperties();
		System.out.println("safecenter.url=" + server.url());
		System.out.println("update.url=" + server.updateUrl());
	}

	// ---------------------------------------------------------------- cipher shared with the app

	static String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
	}

	static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), "UTF-8");
	}

	// ---------------------------------------------------------------- HTTP

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = form(ex.getRequestURI().getRawQuery());
			params.putAll(form(new String(read(ex.getRequestBody()), "UTF-8")));
			if (path.equals("/safeCenter.do") && params.containsKey("c")) {
				JSONObject reply = new JSONObject(true);
				reply.put("safecenter", "1");
				reply.put("content", encrypt(state.handle(decrypt(params.get("c")))));
				send(ex, 200, "application/json; charset=UTF-8", reply.toJSONString().getBytes("UTF-8"));
			} else if (path.equals("/safeCenter.do") && "25;0".equals(params.get("p"))) {
				send(ex, 200, "application/json; charset=GBK", state.versionInfo().getBytes("GBK"));
			} else if (path.startsWith("/files/")) {
				String name = path.substring(7);
				byte[] file = name.equals("update.apk") ? apk() : read(SafeCenterServer.class.getResourceAsStream("files/" + name));
				send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
			} else if (path.startsWith("/admin/")) {
				String out = admin(path.substring(7), params);
				send(ex, out == null ? 404 : 200, "text/plain; charset=UTF-8", String.valueOf(out).getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private String admin(String call, Map<String, String> p) {
		if (call.equals("serial")) return state.issueSerial(p.get("account"));
		if (call.equals("sms")) return state.smsReceived(p.get("code"), p.get("phone"));
		if (call.equals("login")) return state.loginAttempt(p.get("account"), p.get("location"), p.get("type"));
		if (call.equals("paytoken")) return state.payToken(p.get("sid"));
		if (call.equals("profile")) return state.profile(p.get("account"), p.get("name"), p.get("phone"));
		if (call.equals("unbind")) return String.valueOf(state.unbind(p.get("account")));
		if (call.equals("remote")) return state.remoteLogout(p.get("phone"), p.get("password"));
		if (call.equals("version")) return state.setVersion(p.get("version"), Boolean.parseBoolean(p.get("forced")));
		if (call.equals("clock")) return state.clock(p.get("plus"));
		if (call.equals("state")) return state.dump();
		return null;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.equals("")) return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		if (in == null) return null;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}

	/** The update package: a zip that only says it is a stand-in; unsigned, so the app's signature check refuses it. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(buf);
		zip.putNextEntry(new ZipEntry("README.txt"));
		zip.write(("Stand-in update package of the safe-center stand-in, version " + state.root.getJSONObject("version")
				.getString("version") + ". Not installable.\n").getBytes("UTF-8"));
		zip.close();
		return buf.toByteArray();
	}
}
