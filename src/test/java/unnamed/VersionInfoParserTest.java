/*
 * Checks VersionInfoParser's dotted-version comparison and its fetch of the version reply. The
 * reply comes from a local HttpServer that answers every path with a fixed JSON body. Once that
 * server stops, the same URL yields an info object with null fields instead of an exception.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

/** The update check: the server's version text and the dotted-version comparison. */
public class VersionInfoParserTest {

    @Test
    public void comparesDottedVersionsNumerically() {
        // Parts compare as numbers, so 10 beats 9; compared as text, "1.9" would rank above
        // "1.10".
        assertTrue(VersionInfoParser.isNewer("1.10", "1.9"));
        assertFalse(VersionInfoParser.isNewer("1.9", "1.10"));
        // Equal versions are not newer, and an empty or "null" remote version never counts as
        // newer.
        assertFalse(VersionInfoParser.isNewer("1.0", "1.0"));
        // An extra part counts: 1.0.1 is newer than 1.0.
        assertTrue(VersionInfoParser.isRemoteNewer("1.0.1", "1.0"));
        assertFalse(VersionInfoParser.isNewer("", "1.0"));
        assertFalse(VersionInfoParser.isNewer("null", "1.0"));
    }

    @Test
    public void readsTheServersVersionAndLeavesNullsWhenUnreachable() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is encoded in GBK, so the notes assertion holds only if parse decodes it as
            // GBK. "forced" arrives as the string "true".
            byte[] body = "{\"version\":\"1.2.0\",\"notes\":\"修复；优化\",\"url\":\"http://127.0.0.1/a.apk\",\"forced\":\"true\"}"
                    .getBytes("GBK");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // The handler ignores path and query, so any URL on this port gets the same body.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/safeCenter.do?p=25;0";
        try {
            RemoteVersionInfo info = VersionInfoParser.parse(url);
            assertEquals("1.2.0", info.getVersionName());
            assertEquals("修复；优化", info.getNotes());
            assertEquals("http://127.0.0.1/a.apk", info.getApkUrl());
            assertTrue(info.isForced());
        } finally {
            server.stop(0);
        }
        // The server has stopped, so this fetch fails and parse returns an info whose fields stay
        // null.
        RemoteVersionInfo none = VersionInfoParser.parse(url);
        assertNull(none.getNotes());
        assertNull(none.getVersionName());
    }
}
