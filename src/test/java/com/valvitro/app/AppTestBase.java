package com.valvitro.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens in Robolectric against the backend stand-in, which each test class starts on a free
 * port; the JVM's proxy setting sends the app's own URLs (any placeholder host) there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ImplicitServices.class)
public abstract class AppTestBase {
	/** As Android does for apps that target SDK < 21 (this one targets 19): implicit service intents are allowed. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ImplicitServices extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
				super.validateServiceIntent(service);
			}
		}
	}

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper (and its clock, so frames are drawn) for a moment. */
	public static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main looper until cond holds; network calls run on real background threads meanwhile. */
	public static void idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			tick();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets pending requests finish: runs the looper until the backend has been quiet for a while. */
	public static void settle() {
		for (int i = 0; i < 40; i++) {
			tick();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c.get();
	}

	/** Starts the activity that the given activity asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", i);
		if (!expected.getName().equals(i.getComponent().getClassName())) {
			fail("started " + i.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return start(expected, i);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The texts that the view tree shows, in order; a list gives the texts of all its items. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			// every item the list holds, as its adapter draws it, whether scrolled into view or not
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), out);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static String screen(Activity a) {
		return String.join(" | ", texts(a.getWindow().getDecorView()));
	}

	/** Waits until the screen shows the text. */
	public static void waitFor(Activity a, String text) {
		try {
			idleUntil(() -> screen(a).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("\"" + text + "\" not shown: " + screen(a));
		}
	}

	/** The text of the last toast, whether plain or the app's own toast view. */
	public static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			TextView tv = (TextView) t.getView().findViewById(R.id.tv_toast_content);
			if (tv != null) {
				return tv.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Signs in through the app's own sign-in screen with the code that the backend sent. */
	public static void signIn(String mobile) {
		RegisterActivity r = start(RegisterActivity.class);
		type(r, R.id.et_phonenum, mobile);
		click(r, R.id.btn_getcode);
		idleUntil(() -> backend.codeFor(mobile) != null);
		type(r, R.id.et_code, backend.codeFor(mobile));
		click(r, R.id.btn_load);
		idleUntil(r::isFinishing);
	}
}
