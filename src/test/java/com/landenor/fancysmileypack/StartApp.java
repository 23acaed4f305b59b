/*
 * Runs as a single JUnit test so that Robolectric, with native graphics and a fixed screen, hosts
 * the activity named by a system property, which must name an Activity subclass on the test class
 * path. After setup the main looper is idled repeatedly, and then the window is drawn at display
 * size into a bitmap and saved as a PNG.
 */
package com.landenor.fancysmileypack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric plays the device. It opens MainActivity, or the activity
 * named by -Dstart.activity, with -Dstart.destination as its DESTINATION_PACKAGE extra, lets its
 * lifecycle and background loads run and writes a PNG of its window to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				System.getProperty("start.activity", MainActivity.class.getName()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		String destination = System.getProperty("start.destination");
		// An empty destination property counts as missing, so the extra is left out.
		if (destination != null && destination.length() > 0) {
			intent.putExtra("DESTINATION_PACKAGE", destination);
		}
		// The update check asks this machine: the stand-in update server's default port (README).
		TestSupport.pointUpdateServer(8080);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Thirty rounds of a 100 ms sleep and an idle give background loads about three seconds,
		// and each idle runs on the main thread whatever they have posted.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// The window is measured and laid out at exactly the display's pixel size so that the
		// drawn bitmap matches it; with these qualifiers that is 720 by 1280 pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The PNG is named after the activity's simple class name, and its folder is created first
		// if missing.
		File out = new File("target/screens/" + type.getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
