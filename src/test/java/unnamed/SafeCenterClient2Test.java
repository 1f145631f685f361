package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garrarix.taoBaoLing.AppTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Binding by serial against a safe-center on this machine: the challenge, the request, the stored result. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class) // MyApplication waits for PushServiceManager
public class SafeCenterClient2Test {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("safecenter.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void noServerGives410() throws Exception {
        HttpServer closed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = closed.getAddress().getPort();
        closed.stop(0);
        System.setProperty("safecenter.url", "http://127.0.0.1:" + port + "/safeCenter.do");
        assertEquals("410", new SafeCenterClient2().bindBySerial(activity, "123456", "uid-1").getResult());
    }

    @Test
    public void serialBindAnswersTheChallengeAndIsStored() throws Exception {
        final List<String> plain = new ArrayList<String>();
        final long serverTime = System.currentTimeMillis() / 1000 + 100;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            String request = CipherUtil.decrypt(URLDecoder.decode(form.substring(2), "UTF-8"));
            plain.add(request);
            String payload = request.startsWith("0;") ? "{\"sid\":\"s1\",\"question\":\"0,5,9\"}"
                    : "{\"result\":\"202\",\"bid\":\"B-7\",\"time\":\"" + serverTime
                            + "\",\"account\":\"nick\",\"username\":\"ann\",\"phone\":\"138\",\"image\":\"img\",\"alipay\":\"0\"}";
            byte[] body = ("{\"safecenter\":\"1\",\"content\":\"" + CipherUtil.encrypt(payload) + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        System.setProperty("safecenter.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/safeCenter.do");

        InitResultInfo info = new SafeCenterClient2().bindBySerial(activity, "123456", "uid-1");

        assertEquals("202", info.getResult());
        String imei = plain.get(0).substring(2, plain.get(0).length() - 2);
        assertEquals("0;" + imei + ",0", plain.get(0));
        String key = CodeGenerator2.generate(imei, "s1");
        String answer = "" + key.charAt(0) + key.charAt(5) + key.charAt(9);
        assertEquals("2;123456,uid-1," + imei + "," + answer, plain.get(1));

        PrefsUtil.saveBindResult(activity, info);
        assertEquals("B-7", PrefsUtil.getString(activity, "bid"));
        assertEquals("uid-1", PrefsUtil.getString(activity, "uuid"));
        assertEquals(imei, PrefsUtil.getString(activity, "imei"));
        assertEquals("ann", PrefsUtil.getString(activity, "username"));
        long diff = Long.parseLong(PrefsUtil.getString(activity, "diff_time"));
        assertTrue(diff >= 99 && diff <= 100);
    }
}
