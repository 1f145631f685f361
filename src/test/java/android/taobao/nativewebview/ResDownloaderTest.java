/*
 * Downloads one CSS file twice from a local server through ResDownloaderMgr. The first reply is a
 * full 200 that fills CacheMgr's entry for the URL. The second must be a 304, because the cached
 * Last-Modified value comes back as If-Modified-Since. The listener adds the body to each reply's
 * header map and queues the map, and the test polls that queue.
 */
package android.taobao.nativewebview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garrarix.taoBaoLing.AppTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

// The SDK's clock is Robolectric's (ShadowSystem) here: android.taobao.* is instrumented like the framework.
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ResDownloaderTest {

	private static final String MODIFIED = "Tue, 01 Jan 2030 00:00:00 GMT";

	@Test
	public void resourceIsCachedThenAskedForOnlyIfModified() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/css/a.css", exchange -> {
			byte[] body = "b{background:url(img/x.png)}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/css; charset=utf-8");
			exchange.getResponseHeaders().set("Cache-Control", "max-age=600");
			exchange.getResponseHeaders().set("Last-Modified", MODIFIED);
			// The handler answers 304 only when the request carries MODIFIED in If-Modified-Since.
			boolean unchanged = MODIFIED.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
			// A length of -1 sends no body for the 304; the 200 declares its exact byte count.
			exchange.sendResponseHeaders(unchanged ? 304 : 200, unchanged ? -1 : body.length);
			exchange.getResponseBody().write(unchanged ? new byte[0] : body);
			exchange.close();
		});
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/css/a.css";
			LinkedBlockingQueue<Map<String, String>> replies = new LinkedBlockingQueue<>();
			WebListener listener = (data, header, token) -> {
				// A null body is recorded as "", so the map always has the body key.
				header.put("body", data == null ? "" : new String(data, StandardCharsets.UTF_8));
				replies.add(header);
			};
			ResDownloaderMgr.downloadRes(app, url, listener);
			// Waits up to 10 s; on timeout poll returns null and the next line fails with a
			// NullPointerException.
			Map<String, String> first = replies.poll(10, TimeUnit.SECONDS);
			assertEquals("200", first.get("response-code"));
			assertEquals("b{background:url(img/x.png)}", first.get("body"));
			CacheMgr.WebResHeader cached = CacheMgr.getCacheInfo(url);
			// max-age=600 gives an expiry 600000 ms after the shadow clock's time, and exact
			// equality needs that clock unchanged since the download.
			assertEquals(ShadowSystem.currentTimeMillis() + 600000, cached.expireTime);
			// 1893456000000 is MODIFIED expressed in epoch milliseconds.
			assertEquals(1893456000000L, cached.modifySince);

			ResDownloaderMgr.downloadRes(app, url, listener);
			assertEquals("304", replies.poll(10, TimeUnit.SECONDS).get("response-code"));
		} finally {
			server.stop(0);
		}
	}
}
