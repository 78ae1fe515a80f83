/*
 * Runs the app's start inside Robolectric and keeps a picture of every screen it reaches. The
 * method resets the app once, starts the host services and creates a bike controller. It then
 * launches the launcher activity twice without resetting in between, so the second start sees
 * whatever the first one stored. After each launch it advances the main looper one second at a
 * time, and any activity the current screen starts becomes the new current screen. show() builds
 * each activity, draws it at 480x800 and writes a numbered PNG.
 */
package com.evlarix.host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evlarix.TestHost;

import device.BikeController;

/**
 * The README's start command: the host's part only. It starts the backend stand-in, creates the
 * application and the manifest's launcher activity, runs the main looper's clock, starts each
 * activity the app starts, prints the screens reached and saves a PNG of each under target/screens/.
 * The bike controller stand-in is in range.
 * The app is started twice, as a rider opens it again after the first start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/**
	 * Counts screenshots across both starts and is incremented before use, so the first file is
	 * 01_, and the names sort in the order the screens appeared.
	 */
	private int shot;

	@Test
	public void run() throws Exception {
		TestHost.freshStart();
		TestHost.hostServices();
		// The object is not kept, so only what its constructor does matters here.
		new BikeController("EVBIKE-01", "00:11:22:33:44:55");
		File dir = new File("target/screens");
		// The result of mkdirs is ignored, and an existing directory is fine; if the directory
		// can't be made, the FileOutputStream in show() fails instead.
		dir.mkdirs();
		for (int start = 1; start <= 2; start++) {
			System.out.println("start " + start + ":");
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.evlarix", "com.evlarix.ui.StartActivity");
			Activity activity = show(launch, dir);
			// Gives each start ten seconds of virtual time and follows at most one new screen per
			// second. Only the most recent screen's started intents are polled.
			for (int second = 0; second < 10; second++) {
				// idleFor moves the fake clock forward and runs every task due in that second, so
				// delayed handlers fire without real waiting.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					activity = show(next, dir);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Activity show(Intent intent, File dir) throws Exception {
		// The intent must be explicit and must name a loadable Activity class; a null component
		// throws here.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs the work that setup() posted, so the drawing shows the screen after that work.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Exact specs force a fixed 480x800 portrait layout whatever the emulated display is;
		// measure and layout must both come before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, a third screen that is a StartActivity gives "03_StartActivity.png".
		File png = new File(dir, String.format("%02d_%s.png", ++shot, cls.getSimpleName()));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screen " + cls.getSimpleName() + " -> " + png.getPath());
		return activity;
	}
}
