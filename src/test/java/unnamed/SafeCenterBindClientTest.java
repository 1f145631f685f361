/*
 * Points the safecenter.url system property at a port where nothing listens. It checks that
 * bindBySerial then reports "410" instead of throwing, and puts the property back after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garrarix.taoBaoLing.AppTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Binding when the safe-center can't be reached: the client itself answers "410". */
@RunWith(AppTestRunner.class)
public class SafeCenterBindClientTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final String url = System.getProperty("safecenter.url");

    @After
    public void tearDown() {
        // Restores the value read when this test instance was built.
        System.setProperty("safecenter.url", url);
    }

    @Test
    public void noServerGives410() throws Exception {
        // Binding to port 0 lets the system pick a free port, and stopping the server at once
        // leaves that port closed, so the connection is refused.
        HttpServer closed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = closed.getAddress().getPort();
        closed.stop(0);
        System.setProperty("safecenter.url", "http://127.0.0.1:" + port + "/safeCenter.do");
        assertEquals("410", new SafeCenterBindClient().bindBySerial(activity, "123456", "uid-1").getResult());
    }
}
