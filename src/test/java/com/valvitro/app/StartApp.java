package com.valvitro.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README: mvn -B -ntp test -Pstart): the launcher's intent opens the manifest's MAIN/LAUNCHER
 * activity, as on a phone; its texts are printed and a picture saved. On a first start that is the guide: a swipe
 * past its last page opens the home screen, which is shown too.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	/**
	 * On a first start the launched screen is the guide, so the test expects two screens; on later
	 * starts it expects one.
	 */
	@Test
	public void start() throws Exception {
		Activity first = launch();
		show(first, 1);
		ViewPager vp = (ViewPager) first.findViewById(R.id.content_viewPager);
		// No pager means the launched screen is not the guide, so only that one screen is shown.
		if (vp != null) {
			swipePastLastPage(vp);
			show(next(first, com.valvitro.app.activity.Homepage.class), 2);
		}
	}

	/** Starts the app as the phone's launcher does: the manifest's MAIN/LAUNCHER activity. */
	static Activity launch() throws Exception {
		// getLaunchIntentForPackage gives null when the manifest has no MAIN/LAUNCHER activity,
		// and the next line then throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
	}

	/** The user pages to the guide's last page and drags left once more. */
	static void swipePastLastPage(ViewPager vp) {
		// Paging to the end first makes the leftward drag go past the last page rather than to the
		// next one.
		vp.setCurrentItem(vp.getAdapter().getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// The drag runs from x 400 to x 100 over 100 ms at a fixed y of 300.
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 300, 0));
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		settle();
	}

	private static void show(Activity a, int n) throws Exception {
		System.out.println("Screen " + n + ": " + a.getClass().getSimpleName());
		System.out.println("  " + screen(a));
		View root = a.getWindow().getDecorView();
		// createBitmap refuses a zero width or height, which a decor view that has not been laid
		// out reports.
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		// A new ARGB_8888 bitmap is fully transparent, so areas no view paints would otherwise be
		// see-through in the PNG.
		b.eraseColor(Color.WHITE);
		root.draw(new Canvas(b));
		String file = "target/start-" + n + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			assertTrue(b.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("  picture: " + file);
		shadowOf(a).getNextStartedActivity();
	}
}
