/*
 * Runs one launch with native graphics so the decor view can be drawn into a bitmap. The server is
 * stopped in finally even if launching or drawing fails. printTexts walks the view tree
 * depth-first and skips any hidden subtree.
 */
package com.prinonor.flow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinonor.flow.host.AppHost;
import com.prinonor.stubserver.CoachingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android does, under Robolectric: the coaching-server stand-in, the launcher
 * activity and what it opens; saves a screenshot to target/screenshots/start.png and prints the
 * texts the screen shows. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		CoachingServer server = AppHost.startServer();
		try {
			Activity screen = AppHost.launch();
			AppHost.runRequestedSyncs();
			// Idles so that work posted by the launch and the syncs runs before the screen is
			// drawn.
			AppHost.idleFor(500);
			View root = screen.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
			// alpha for the PNG.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			new File("target/screenshots").mkdirs();
			try (OutputStream os = new FileOutputStream("target/screenshots/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			printTexts(root);
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Only VISIBLE passes, so INVISIBLE and GONE views and all their children print nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
