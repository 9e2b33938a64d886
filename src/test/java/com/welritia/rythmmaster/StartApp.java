/*
 * Drives a whole start-up with native graphics, so views draw real pixels into bitmaps.
 * serveContent must run before the launcher is built, because the app reads the content and update
 * base URLs from the two system properties it sets. start resolves the launcher activity through
 * the package manager, waits on the splash's loader task, and advances the paused clock until the
 * splash starts its next screen. It then builds that screen by hand and captures both screens with
 * screenshot.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app the way a device would, under Robolectric: the launcher activity from the
 * manifest, its start-up sync and delay, then the screen it opens. Not a test (the plain test run
 * leaves it out): run it with mvn -B test -Dtest=StartApp. It writes a PNG of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Serves the files of stubs/content (the content and update server) from this machine and points
	 * the app at them.
	 */
	static HttpServer serveContent() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the base URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			// The request path loses its leading slash and is resolved under stubs/content. A
			// missing file gets a 404 and an empty body.
			File f = new File("stubs/content", ex.getRequestURI().getPath().substring(1));
			byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
			// A length of -1 tells the server that no body follows, which is required when body is
			// empty.
			ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("rythmmaster.content.url", base);
		System.setProperty("rythmmaster.updates.url", base);
		return server;
	}

	@Test
	public void start() throws Exception {
		// The splash animations repeat forever: frames run only as the clock is advanced.
		ShadowChoreographer.setPaused(true);
		HttpServer server = serveContent();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo;
			Activity splash = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
			((SplashScreenActivity) splash).loaderTask.get(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			screenshot(splash, "splash");
			// Seven seconds of clock time cover the splash delay; only then has the splash started
			// its next screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertNotNull("the splash opened no screen", next);
			// Robolectric only records the started intent, so the next screen is built here from
			// that intent's class and extras.
			Activity menu = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			screenshot(menu, "main-menu");
		} finally {
			// stop(0) closes the server at once, even when the start-up failed.
			server.stop(0);
		}
	}

	private static void screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// The decor view's size comes from the last layout; a width or height of 0 would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(a.getClass().getSimpleName() + ": " + file.getAbsolutePath());
	}
}
