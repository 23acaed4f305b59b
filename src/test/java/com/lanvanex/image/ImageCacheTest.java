/*
 * Robolectric tests of ImageCache.loadAsync against a local HTTP server. The server serves one 4x3
 * PNG at /pic.png and counts its hits. load waits until the listener has reported either a bitmap
 * or an error message, and returns it. A first load is expected to download the image and write a
 * file in the cache dir. A second load returns the same Bitmap from memory, and after
 * ImageCache.reset a third decodes the file without a new request.
 */
package com.lanvanex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.landenor.fancysmileypack.TestSupport;
import com.lanvanex.core.AlarmScheduler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
	private Activity activity;
	private HttpServer server;
	/**
	 * Counts the requests answered at /pic.png. The server thread writes it and the test thread
	 * reads it, hence the atomic.
	 */
	private final AtomicInteger hits = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		activity = Robolectric.buildActivity(Activity.class).get();
		AlarmScheduler.attach(activity);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x3 bitmap, so that width and height can be told apart in the checks.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port, which url reads back from the server's address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /pic.png has a handler, so any other path, such as /gone.png, gets the server's
		// 404.
		server.createContext("/pic.png", x -> {
			hits.incrementAndGet();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		// stop(0) closes at once without waiting for open exchanges, which frees the port for the
		// next test.
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** The bitmap or the error message that loadAsync reports. */
	private Object load(String url) throws Exception {
		// A one-slot array so that the anonymous listener can set it. null means no callback has
		// come yet.
		final Object[] result = { null };
		ImageCache.getInstance().loadAsync(activity, new ImageLoadListener() {
			public void onLoaded(Bitmap bitmap) {
				result[0] = bitmap;
			}

			public void onError(String error) {
				result[0] = error;
			}
		}, url);
		// The test fails unless until reports that a callback has filled the slot.
		assertTrue(TestSupport.until(() -> result[0] != null));
		return result[0];
	}

	@Test
	public void downloadsThenServesFromMemoryThenFromFile() throws Exception {
		Bitmap downloaded = (Bitmap) load(url("/pic.png"));
		assertEquals(4, downloaded.getWidth());
		// The cache file may appear after onLoaded, so the test waits for it before loading again.
		assertTrue(TestSupport.until(() -> new File(activity.getCacheDir(), "pic").exists()));
		// The same instance, so the second load was served from memory.
		assertSame(downloaded, load(url("/pic.png")));
		// Drops the in-memory copy so that the next load has to read the file.
		ImageCache.reset();
		Bitmap fromFile = (Bitmap) load(url("/pic.png"));
		assertNotSame(downloaded, fromFile);
		assertEquals(3, fromFile.getHeight());
		// Three loads but one request: the second and third never reached the server.
		assertEquals(1, hits.get());
	}

	@Test
	public void invalidOrMissingImageReportsError() throws Exception {
		// Both error texts are compared exactly, so any change to the wording breaks these checks.
		// The 404 comes from the server having no handler for /gone.png.
		assertEquals("Image Name : <null> Not Valid", load("no image here"));
		assertEquals("HTTP 404", load(url("/gone.png")));
	}
}
