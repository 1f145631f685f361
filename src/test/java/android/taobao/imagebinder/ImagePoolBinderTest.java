/*
 * Serves a generated 4 by 3 PNG from a local HTTP server and has ImagePoolBinder download it. It
 * then checks the decoded width, and checks that releasing the picture and destroying the binder
 * leave no handler for the URL in ImagePool's memory.
 */
package android.taobao.imagebinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.garrarix.taoBaoLing.AppTestRunner;
import com.sun.net.httpserver.HttpServer;
import com.taobao.tao.imagepool.ImagePool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ImagePoolBinderTest {

	@Test
	public void pictureIsLoadedThenFreedWithTheBinder() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system choose a free port, which is read back below through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/p.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png";
			ImagePoolBinder binder = new ImagePoolBinder("goods", (Application) RuntimeEnvironment.getApplication(), 1, 0);
			binder.downloadImg(url);
			// Waits up to 250 rounds of 20 ms for the picture to reach memory, idling the main
			// looper so queued completion work can run.
			for (int i = 0; i < 250 && binder.getDrawableInMem(url) == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			BitmapDrawable held = binder.getDrawable(url);
			// A width of 4 matches the generated image, so the downloaded bytes were decoded.
			assertEquals(4, held.getBitmap().getWidth());
			binder.releaseDrawable(held);
			binder.destroy();
			assertTrue(ImagePool.instance().getImageHandlerInMemory(url) == null);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
