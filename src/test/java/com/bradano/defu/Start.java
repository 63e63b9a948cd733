/*
 * Runs as a Robolectric test without assertions. It starts the backend through TestServer and sets
 * up MainActivity on a 360x640 dp xhdpi screen. It then idles the main looper for three seconds so
 * replies can land. Finally it prints every visible non-empty TextView and saves the decor view as
 * a PNG.
 */
package com.bradano.defu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradano.defu.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start (not a test): runs the backend, launches MainActivity, prints the screen's texts and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		TestServer.start();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			// Idling repeatedly rather than once lets callbacks posted by background network work
			// run as they arrive.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		print(root);
		// The root size comes from the configured qualifiers, and native graphics mode makes draw
		// render actual pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/start.png");
	}

	private static void print(View view) {
		// A hidden view is skipped together with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
