/*
 * Robolectric tests of the home tab, sign-in by SMS code, the article feed with pull paging,
 * banner and grid navigation behind a sign-in gate, the message centre, push routing, and how
 * lists recover from network loss and lifecycle changes. A failed network is simulated by setting
 * http.proxyPort to port 1 and then restoring it to the stub backend's port in a finally block, so
 * a failing assertion cannot leave later tests offline. Gestures are built from real MotionEvents,
 * then the main looper is run before the results are checked. The static pull, banner and
 * lifecycle helpers are package-visible, so other test classes reuse them.
 */
package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.valvitro.app.activity.ArticleDetailActivity;
import com.valvitro.app.activity.Homepage;
import com.valvitro.app.activity.JumpWebView;
import com.valvitro.app.activity.MessageCenterActivity;
import com.valvitro.app.activity.Mine_Questionnaire_Show;
import com.valvitro.app.activity.MoreToolActivity;
import com.valvitro.app.activity.Plan_MyCare;
import com.valvitro.app.activity.Plan_Notice_Switch;
import com.valvitro.app.activity.Plan_Product;
import com.valvitro.app.activity.QA_Online;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.fragment.HomeFragment;
import com.valvitro.app.utils.LoginSharePreference;
import com.valvitro.app.utils.SharedPreferenceUtils;
import com.valvitro.app.view.PieChart3D01View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5: the home tab, sign-in, the message centre and push. */
public class HomeTest extends AppTestBase {

	@Test
	public void signInWithNumberAndCodeThenFeedShowsArticles() throws Exception {
		// setup() takes the activity through create to resume; settle then lets the first feed
		// page arrive before it is read.
		ActivityController<Homepage> c = Robolectric.buildActivity(Homepage.class).setup();
		settle();
		Homepage home = c.get();
		assertEquals("20-20-20护眼法则", rowTitle(feed(home), 0));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_register).getVisibility());

		click(home, R.id.tv_register);
		RegisterActivity r = next(home, RegisterActivity.class);
		type(r, R.id.et_phonenum, "13800000001");
		click(r, R.id.btn_getcode);
		// Waits until the backend has issued a code; from then until sign-in the code button stays
		// disabled.
		idleUntil(() -> backend.codeFor("13800000001") != null);
		assertFalse(r.findViewById(R.id.btn_getcode).isEnabled());
		type(r, R.id.et_code, backend.codeFor("13800000001"));
		click(r, R.id.btn_load);
		idleUntil(r::isFinishing);
		assertEquals("登录成功", lastToast());

		// The backend row, the app's in-memory user, the static fields, the shared preferences and
		// LoginSharePreference must all agree on the same id.
		Map<String, Object> user = user("13800000001");
		String id = (String) user.get("id");
		assertEquals("13800000001", user.get("mobile"));
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.isLogin());
		assertEquals(id, app.getUserInfo().getId());
		assertEquals(user.get("custId"), app.getUserInfo().getCustId());
		assertEquals("13800000001", app.getUserInfo().getEMChatphone());
		assertEquals(user.get("phoneAdds"), app.getUserInfo().getPhoneAdds());
		assertNotNull(user.get("thirdAppUserId"));
		assertEquals(id, MyApplication.userId);
		assertEquals(user.get("custId"), MyApplication.custId);
		assertEquals(id, SharedPreferenceUtils.getString(app, "user_id"));
		assertEquals(id, LoginSharePreference.getUserInfo().getId());
		assertEquals(app.getUserInfo().getThirdAppUserId(), user.get("thirdAppUserId"));
		// Reads the chat SDK's private currentUser, which sign-in must set to the mobile number.
		java.lang.reflect.Field chatUser = EMChatManager.class.getDeclaredField("currentUser");
		chatUser.setAccessible(true);
		assertEquals("13800000001", chatUser.get(EMChatManager.getInstance()));

		// A full pause-to-resume cycle makes the home screen check sign-in again, which hides the
		// register link.
		c.pause().stop().restart().resume();
		assertEquals(View.GONE, home.findViewById(R.id.tv_register).getVisibility());
	}

	@Test
	public void emptyOrMalformedNumberAndWrongCodeRefused() {
		RegisterActivity r = start(RegisterActivity.class);
		click(r, R.id.btn_getcode);
		assertEquals("请输入手机号", lastToast());
		// Seven digits fail the format check before any request goes out, so the backend holds no
		// code for that number.
		type(r, R.id.et_phonenum, "1380000");
		click(r, R.id.btn_getcode);
		assertEquals("手机号格式不正确", lastToast());
		assertNull(backend.codeFor("1380000"));

		type(r, R.id.et_phonenum, "13800000002");
		click(r, R.id.btn_getcode);
		idleUntil(() -> backend.codeFor("13800000002") != null);
		// Chooses whichever of the two codes differs from the one issued, so the code typed is
		// always wrong.
		type(r, R.id.et_code, backend.codeFor("13800000002").equals("111111") ? "222222" : "111111");
		click(r, R.id.btn_load);
		assertEquals("验证码错误", lastToast());
		assertFalse(r.isFinishing());
		assertFalse(((MyApplication) r.getApplication()).isLogin());
		// A refused code creates no user row and leaves the app signed out.
		assertNull(user("13800000002"));
	}

	@Test
	public void feedPagesOnPullAndRowOpensArticle() {
		Homepage home = start(Homepage.class);
		PullToRefreshListView lv = feed(home);
		// The first page holds 10 rows; one pull up adds 4 for 14, and a second pull up only
		// toasts. A pull down reloads the first page, back to 10.
		assertEquals(10, rows(lv));
		pull(lv, true);
		assertEquals(14, rows(lv));
		assertEquals("灯光要够亮", rowTitle(lv, 13));
		pull(lv, true);
		assertEquals("没有更多了", lastToast());
		assertEquals(14, rows(lv));
		pull(lv, false);
		assertEquals(10, rows(lv));

		ListView list = lv.getRefreshableView();
		// The + 1 skips the header view the pull list puts at position 0, so this is data row 2.
		list.performItemClick(null, 2 + 1, 0);
		ArticleDetailActivity a = next(home, ArticleDetailActivity.class);
		assertEquals("w004", a.getIntent().getStringExtra("id"));
	}

	@Test
	public void bannerAndGridOpenTheirScreensBehindLoginGate() {
		Homepage home = start(Homepage.class);
		View cycle = home.findViewById(R.id.cycleview);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv);
		// While signed out, banner page 0 and grid cell 0 go to sign-in, but cell 7 opens the tool
		// grid directly; banner pages 1 and 2 are not gated.
		tapBanner(cycle, 0);
		assertStarted(RegisterActivity.class);
		grid.performItemClick(null, 0, 0);
		assertStarted(RegisterActivity.class);
		grid.performItemClick(null, 7, 0);
		assertStarted(MoreToolActivity.class);
		tapBanner(cycle, 1);
		JumpWebView web = next(home, JumpWebView.class);
		assertEquals("RGP镜使用指南", text(web, R.id.headerText));
		assertEquals("http://www.guide.example/RGP/", shadowOf((WebView) web.findViewById(R.id.jump_webView)).getLastLoadedUrl());
		tapBanner(cycle, 2);
		assertEquals("w002", assertStarted(ArticleDetailActivity.class).getStringExtra("id"));

		// Signed in, the same banner page and cells open their own screens. Cells 4 and 5 open the
		// care plans, with plan_list set to 3 and 2.
		signIn("13800000003");
		tapBanner(cycle, 0);
		assertStarted(Mine_Questionnaire_Show.class);
		grid.performItemClick(null, 0, 0);
		assertTrue(assertStarted(Plan_Product.class).getBooleanExtra(Plan_Product.OPEN_TIXING_TYPE, false));
		grid.performItemClick(null, 4, 0);
		assertEquals(3, assertStarted(Plan_MyCare.class).getIntExtra("plan_list", 0));
		grid.performItemClick(null, 5, 0);
		assertEquals(2, assertStarted(Plan_MyCare.class).getIntExtra("plan_list", 0));
	}

	@Test
	public void messageCentrePagesAndItemOpensItsScreen() throws Exception {
		signIn("13800000004");
		JsonArray plans = elevenPlanMessages();

		Homepage home = start(Homepage.class);
		click(home, R.id.iv_message);
		MessageCenterActivity m = next(home, MessageCenterActivity.class);
		PullToRefreshListView users = (PullToRefreshListView) m.findViewById(R.id.refreshListView_user);
		// Eleven plan messages: the first page shows 10, and a pull up adds the eleventh.
		assertEquals(10, rows(users));
		assertTrue(screen(m).contains("计划提醒"));
		pull(users, true);
		assertEquals(11, rows(users));
		click(m, R.id.tv_system);
		assertTrue(screen(m).contains("欢迎使用"));
		// Opening the system tab marks the system message read in the backend.
		assertEquals("Y", backend.rows("message").get(0).get("isRead"));

		// Position 1 is the first data row after the header. It must carry the planId of
		// plans[10], the last one posted, so the newest message is listed first.
		users.getRefreshableView().performItemClick(null, 1, 0);
		String newest = plans.get(10).getAsJsonObject().get("planId").getAsString();
		assertEquals(newest, assertStarted(Plan_Notice_Switch.class).getStringExtra("planId"));
		assertTrue(m.isFinishing());
	}

	@Test
	public void pushPayloadOpensItsScreen() {
		Context app = RuntimeEnvironment.getApplication();
		// A msg payload with a wikiId opens the Q&A screen with that id, a plan payload opens the
		// plan switch with the planId, and a msg payload without a wikiId falls back to the
		// message centre.
		PushManager.getInstance().deliverPayload(app, "task1", "msg1",
				"{\"type\":\"msg\",\"wikiId\":\"session-7\"}".getBytes(StandardCharsets.UTF_8));
		settle();
		Intent i = assertStarted(QA_Online.class);
		assertEquals("session-7", i.getStringExtra("id"));
		PushManager.getInstance().deliverPayload(app, "task2", "msg2",
				"{\"type\":\"plan\",\"wikiId\":\"P1\"}".getBytes(StandardCharsets.UTF_8));
		settle();
		assertEquals("P1", assertStarted(Plan_Notice_Switch.class).getStringExtra("planId"));
		PushManager.getInstance().deliverPayload(app, "task3", "msg3",
				"{\"type\":\"msg\"}".getBytes(StandardCharsets.UTF_8));
		settle();
		assertStarted(MessageCenterActivity.class);
	}

	@Test
	public void failedRequest() {
		// Port 1 makes every request fail. The feed stays empty, and the code button is enabled
		// again so the user can retry.
		System.setProperty("http.proxyPort", "1");
		try {
			Homepage home = start(Homepage.class);
			assertEquals(0, rows(feed(home)));
			RegisterActivity r = start(RegisterActivity.class);
			type(r, R.id.et_phonenum, "13800000005");
			click(r, R.id.btn_getcode);
			idleUntil(() -> "网络异常".equals(lastToast()));
			assertTrue(r.findViewById(R.id.btn_getcode).isEnabled());
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesApp() {
		Homepage home = start(Homepage.class);
		// The first back only toasts; a second back straight after, well within two seconds,
		// finishes the screen.
		WikiTest.back(home);
		assertEquals("再点一次退出应用", lastToast());
		assertFalse(home.isFinishing());
		WikiTest.back(home);
		assertTrue(home.isFinishing());
	}

	// ---- helpers

	static PullToRefreshListView feed(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.listview);
	}

	/** The number of data rows in a pull list (its own headers and footers left out). */
	static int rows(PullToRefreshListView lv) {
		// The pull list wraps its adapter to add its own header and footer; counting the wrapped
		// adapter leaves those out.
		return ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	static String rowTitle(PullToRefreshListView lv, int row) {
		android.widget.ListAdapter a = ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
		// Builds the row view directly from the adapter, so rows off the screen can be read as
		// well.
		View v = a.getView(row, null, lv.getRefreshableView());
		return ((android.widget.TextView) v.findViewById(R.id.tv_title)).getText().toString();
	}

	/** Checks that the activity last asked for is of the class, and hands back its intent. */
	static Intent assertStarted(Class<?> cls) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each call checks
		// the next activity started after the previous call. When nothing was started, the
		// assertion fails with null as the actual class.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** The user swipes the banner to page i and taps its picture. */
	static void tapBanner(View cycle, int i) {
		ViewPager vp = (ViewPager) cycle.findViewById(R.id.pager_banner);
		// the banner turns by itself; the swipe lands on page i at once
		vp.setCurrentItem((i + 1) % vp.getAdapter().getCount(), false);
		vp.setCurrentItem(i, false);
		idleFor(100);
		for (int k = 0; k < vp.getChildCount(); k++) {
			// The page in view is the child whose left edge equals the pager's scroll offset; the
			// pages laid out on either side don't match it.
			if (vp.getChildAt(k).getLeft() == vp.getScrollX()) {
				vp.getChildAt(k).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("banner page " + i + " not shown");
	}

	/** The user pulls up from the list's end while the backend can't be reached. */
	static void pullWithBackendDown(PullToRefreshListView lv) {
		// Port 1 makes the request fail; the finally block restores the stub backend's port even
		// when the pull throws.
		System.setProperty("http.proxyPort", "1");
		try {
			pull(lv, true);
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
	}

	/** The user drags the list down from its top (up=false) or up from its end (up=true) and lets go. */
	static void pull(PullToRefreshListView lv, boolean up) {
		ListView list = lv.getRefreshableView();
		// Thirty scrolls of 300 px bring the list to its end (or its top), and the list must be at
		// that edge for a drag to start a pull.
		for (int i = 0; i < 30; i++) {
			list.scrollListBy(up ? 300 : -300);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The touch starts 10 px inside the bottom edge (up) or the top edge. It moves 40 px ten
		// times, 400 px over 200 ms, and is released at 220 ms.
		float x = lv.getWidth() / 2f, y = up ? lv.getHeight() - 10 : 10;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			y += up ? -40 : 40;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y, 0));
		// Leaves time for the reply and the refresh animation to finish before rows are counted.
		idleFor(1000);
		settle();
	}

	@Test
	public void pieShowsOnlyTheLatestValues() {
		PieChart3D01View pie = new PieChart3D01View(RuntimeEnvironment.getApplication());
		// The second setData must replace the slices, not add to them, so seven values still give
		// seven slices.
		pie.setData(new ArrayList<>(List.of(40, 10, 10, 10, 10, 10, 10)));
		pie.setData(new ArrayList<>(List.of(10, 40, 10, 10, 10, 10, 10)));
		List<?> slices = ReflectionHelpers.getField(pie.bindChart().get(0), "dataSource");
		assertEquals(7, slices.size());
	}

	@Test
	public void homeRecreatedShowsOneTabAtATime() {
		ActivityController<Homepage> c = Robolectric.buildActivity(Homepage.class).setup();
		settle();
		click(c.get(), R.id.tab_rb_2);
		// After recreation with the second tab chosen, exactly one tab fragment may be showing,
		// and switching tabs must keep it at one.
		c.recreate(); // e.g. the screen turns
		settle();
		assertEquals(1, shownTabs(c.get()));
		click(c.get(), R.id.tab_rb_1);
		assertEquals(1, shownTabs(c.get()));
	}

	@Test
	public void aMessagePageWithoutItsListLeavesTheNextAnswersShown() {
		signIn("13800000006");
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup();
		settle();
		// Sends a successful reply for request 1 whose data holds no list. After a lifecycle
		// cycle, the system tab must still load and show its messages.
		c.get().onSuccess("{\"returnCode\":\"Y\",\"returnMsg\":\"查询成功\",\"data\":{}}", 1);
		c.pause().stop().restart().start().resume();
		settle();
		click(c.get(), R.id.tv_system);
		assertTrue(screen(c.get()), screen(c.get()).contains("欢迎使用"));
	}

	@Test
	public void aMessagePullWithNoNetworkOrAFailedOneLoadsItsPageOnTheNextPull() throws Exception {
		signIn("13800000007");
		elevenPlanMessages();
		MessageCenterActivity m = start(MessageCenterActivity.class);
		PullToRefreshListView users = (PullToRefreshListView) m.findViewById(R.id.refreshListView_user);
		assertEquals(10, rows(users));
		ConnectivityManager cm = (ConnectivityManager) m.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// No active network: the pull must end its spinner without loading anything. Next, the
		// backend can't be reached, and the spinner must end again.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(users, true);
		assertFalse(users.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(on);
		pullWithBackendDown(users);
		assertFalse(users.isRefreshing());
		// The page that failed twice is requested again on this pull, so the eleventh row arrives.
		pull(users, true);
		assertEquals(11, rows(users));
	}

	/** Eleven plans of the catalogue switched on: the server leaves one "plan" message for each. */
	private static JsonArray elevenPlanMessages() throws Exception {
		// Reads the stub backend's content file relative to the working directory. The file needs
		// at least 11 plans, or the loop throws.
		JsonArray plans = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/content.json")),
				StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("plans");
		JsonArray list = new JsonArray();
		for (int i = 0; i < 11; i++) {
			JsonObject p = plans.get(i).getAsJsonObject();
			// Each entry switches on one plan with a single item. The server leaves one plan
			// message for each, eleven in all.
			list.add(JsonParser.parseString("{\"planId\":\"" + p.get("planId").getAsString()
					+ "\",\"itemExecuteTime\":[{\"planDefineItemId\":\"" + p.get("itemId").getAsString() + "\"}]}"));
		}
		post("A06010401", "{\"userId\":\"" + MyApplication.userId + "\",\"list\":" + list + "}");
		return plans;
	}

	/** The home screen's tabs that are showing. */
	private static int shownTabs(Homepage home) {
		int n = 0;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// Counts only fragments that are added and not hidden; null entries in the list are
			// skipped.
			if (f != null && f.isAdded() && !f.isHidden()) {
				n++;
			}
		}
		return n;
	}

	/** The user pulls the list down from its top (up=false) or up from its end, and the reply is not in yet. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void pullStarts(PullToRefreshListView lv, boolean up) {
		// Calls the list's refresh listener directly, with no gesture, so a request is in flight
		// and its reply has not been run yet. The list must have an OnRefreshListener2 registered,
		// since that is what this field holds.
		PullToRefreshBase.OnRefreshListener2 l = ReflectionHelpers.getField(lv, "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh(lv);
		} else {
			l.onPullDownToRefresh(lv);
		}
	}

	/** The user scrolls the list on while its reply is not in yet. */
	static void scrollOn(ListView list) {
		// Two 300 px scrolls while the reply is outstanding, which must not change the rows the
		// reply brings.
		list.scrollListBy(300);
		list.scrollListBy(300);
	}

	/** The fragment's view is taken down and made again (as detaching and attaching it does). */
	static void viewMadeAgain(Activity a, Class<?> cls) {
		// detach and attach with commitNow destroy and rebuild only the view of the first fragment
		// of that class; the fragment instance itself is kept.
		FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
		for (Fragment f : fm.getFragments()) {
			if (cls.isInstance(f)) {
				fm.beginTransaction().detach(f).commitNow();
				fm.beginTransaction().attach(f).commitNow();
				settle();
				return;
			}
		}
		throw new AssertionError("no " + cls.getName());
	}

	@Test
	public void feedViewMadeAgainPullDownLeavingMidPageAndOfflinePull() {
		ActivityController<Homepage> c = Robolectric.buildActivity(Homepage.class).setup();
		settle();
		Homepage home = c.get();
		viewMadeAgain(home, HomeFragment.class);
		PullToRefreshListView lv = feed(home);
		assertEquals(10, rows(lv));

		// A pull down is in flight while the list scrolls on. Once the reply is in, the first page
		// is still 10 rows.
		pullStarts(lv, false);
		scrollOn(lv.getRefreshableView());
		settle();
		assertEquals(10, rows(lv));

		leaveMidPageThenPullOffline(c, lv, true);
	}

	/**
	 * A pull-up is out when the screen is left; back on it, the page has come and its dialog is closed. Then a pull
	 * (up or down) with no network ends its spinner.
	 */
	static void leaveMidPageThenPullOffline(ActivityController<Homepage> c, PullToRefreshListView lv, boolean offlineUp) {
		// The pull-up reply arrives while the screen is stopped. Back on the screen, the second
		// page is shown (14 rows) and the loading dialog must be closed.
		pullStarts(lv, true);
		c.pause().stop();
		settle();
		c.restart().start().resume();
		settle();
		assertEquals(14, rows(lv));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		PlansTest.offline();
		// With no network, the pull must toast the connection message and end its spinner instead
		// of leaving it spinning.
		pull(lv, offlineUp);
		assertEquals("请检查网络连接", lastToast());
		assertFalse(lv.isRefreshing());
	}

	@Test
	public void feedFirstPageWithoutBannersStillPages() throws Exception {
		Homepage home = start(Homepage.class);
		PullToRefreshListView lv = feed(home);
		// A server whose page 1 holds one article and no banners, with every later page empty. A
		// pull down must still show that one row, and a pull up must report there is no more.
		HttpServer s = WikiTest.answering(page -> page == 1
				? "{\"returnCode\":\"Y\",\"data\":{\"wiki\":[{\"wikiId\":\"x1\",\"title\":\"t1\",\"type\":{\"typeId\":\"t01\",\"typeName\":\"近视防控\",\"color\":\"FF8800\"}}]}}"
				: "{\"returnCode\":\"Y\",\"data\":{\"wiki\":[]}}");
		try {
			pull(lv, false);
			assertEquals(1, rows(lv));
			pull(lv, true);
			assertEquals("没有更多了", lastToast());
			assertEquals(1, rows(lv));
		} finally {
			// Stops the temporary server and points the proxy back at the stub backend, even when
			// an assertion failed.
			s.stop(0);
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
	}
}
