package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.view.wheel.WheelView;
import com.valvitro.backend.Backend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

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

	/**
	 * The phone's media store as far as the camera needs it: for an app that targets below Q, Android scans a
	 * camera's file:// EXTRA_OUTPUT through it when the camera starts; here the scanned file keeps its file:// uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void mediaScanner() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** Runs the main looper and its clock ms forward. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper (and its clock, so frames are drawn) for a moment. */
	public static void tick() {
		idleFor(20);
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

	/** The text of the activity's TextView. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The class name of the activity that the given one asked for last, or null. */
	public static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Taps item pos of a list or grid. */
	public static void tapItem(AdapterView<?> v, int pos) {
		v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
		settle();
	}

	/** Taps item pos of the app's list dialog (R.id.listview_item) that is showing. */
	public static void pickItem(int pos) {
		tapItem((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.listview_item), pos);
	}

	/** The number of a list's data rows (its headers and footers left out). */
	public static int dataRows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The user pulls the list up past its end: the screen's own pull listener (either kind) hears it. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pullUp(PullToRefreshBase v) {
		PullToRefreshBase.OnRefreshListener l = ReflectionHelpers.getField(v, "mOnRefreshListener");
		if (l != null) {
			l.onRefresh(v);
		} else {
			ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2>getField(v, "mOnRefreshListener2").onPullUpToRefresh(v);
		}
		settle();
	}

	/** Turns the wheels of the date dialog that is showing to the day and submits. */
	public static void pickDate(int year, int month, int day) {
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(100 - (Calendar.getInstance().get(Calendar.YEAR) - year));
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		d.findViewById(R.id.btn_Select_Date_Submit).performClick();
		settle();
	}

	/** Writes a one-colour JPEG, as a camera or the gallery leaves it. */
	public static File jpeg(File f, int color, int w, int h) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}

	/** Answers the camera that the activity asked for last: the photo is written where the app asked. */
	public static void takePhoto(Activity a, int color, int w, int h) throws IOException {
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		jpeg(new File(asked.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), color, w, h);
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
		settle();
	}

	/** Answers the gallery that the activity asked for last with the picture's uri. */
	public static void pickPhoto(Activity a, Uri picked) {
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
		settle();
	}

	/** Taps a picture row's add slot (its last item), chooses the camera (picked null) or the gallery and answers. */
	public static void addPicture(Activity a, int row, Uri picked) throws IOException {
		RecyclerView rv = (RecyclerView) a.findViewById(row);
		rv.getChildAt(rv.getChildCount() - 1).performClick();
		pickItem(picked == null ? 0 : 1);
		if (picked == null) {
			takePhoto(a, Color.BLACK, 40, 30);
		} else {
			pickPhoto(a, picked);
		}
	}

	/** The backend's user row of this mobile number, or null. */
	public static Map<String, Object> user(String mobile) {
		for (Map<String, Object> u : backend.rows("user")) {
			if (mobile.equals(u.get("mobile"))) {
				return u;
			}
		}
		return null;
	}

	/** The backend's rows of this kind whose field holds the value. */
	public static List<Map<String, Object>> rowsWhere(String kind, String field, Object value) {
		return backend.rows(kind).stream().filter(r -> value.equals(r.get(field))).collect(Collectors.toList());
	}

	/** Sends one busiCode straight to the backend stand-in (as another phone or the server side would); it must be accepted. */
	public static String post(String busiCode, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
					+ "/OnlineCare/frontServer?busiCode=" + busiCode).openConnection(Proxy.NO_PROXY);
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(reply, reply.contains("\"returnCode\":\"Y\""));
			return reply;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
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
