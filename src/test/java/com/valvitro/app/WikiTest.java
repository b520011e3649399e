/*
 * Tests for the wiki screens, run under Robolectric against the backend that this class's tests
 * share: the home screen's wiki tab, category lists, article pages, favourites, comments and the
 * user's favourites list. The app reaches the backend through the JVM proxy setting, so tests that
 * need failing or hand-made replies point http.proxyPort elsewhere and restore it to
 * backend.port() in a finally block, because every later test depends on it. Data is seeded by
 * posting busiCodes (A03010501 comment, A03010302 favourite) after signIn, since each body embeds
 * MyApplication.userId. Results are checked both on screen and in the backend's stored rows.
 */
package com.valvitro.app;

import static com.valvitro.app.HomeTest.assertStarted;
import static com.valvitro.app.HomeTest.pull;
import static com.valvitro.app.HomeTest.pullWithBackendDown;
import static com.valvitro.app.HomeTest.rowTitle;
import static com.valvitro.app.HomeTest.rows;
import static com.valvitro.app.HomeTest.tapBanner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvitro.app.activity.ArticleDetailActivity;
import com.valvitro.app.activity.CommentListActivity;
import com.valvitro.app.activity.Homepage;
import com.valvitro.app.activity.MyCollectionActivity;
import com.valvitro.app.activity.PostCommentActivity;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.activity.WikiListActivity;
import com.valvitro.app.db.DBManger;
import com.valvitro.app.fragment.WikiFragment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: the wiki tab, category lists, articles, favourites, comments and my favourites. */
public class WikiTest extends AppTestBase {

	/**
	 * The expected category count, names, banner target and category ids come from the backend's
	 * content file. Banner slot 1 opens article w003, and category slot 1 opens t02.
	 */
	@Test
	public void wikiTabShowsCategoriesBannerAndHotListAndOpensThem() throws Exception {
		Homepage home = start(Homepage.class);
		click(home, R.id.tab_rb_2);
		View wiki = wikiView(home);
		PullToRefreshListView lv = (PullToRefreshListView) wiki.findViewById(R.id.listview);
		AdapterView<?> types = (AdapterView<?>) wiki.findViewById(R.id.horizon_listview);
		assertEquals(3, types.getAdapter().getCount());
		assertEquals("近视防控", ((TextView) types.getAdapter().getView(0, null, types).findViewById(R.id.tv)).getText().toString());
		tapBanner(wiki.findViewById(R.id.cycleview), 1);
		assertEquals("w003", assertStarted(ArticleDetailActivity.class).getStringExtra("id"));
		types.performItemClick(null, 1, 1);
		WikiListActivity list = next(home, WikiListActivity.class);
		assertEquals("t02", list.getIntent().getStringExtra("id"));
		assertEquals("角膜塑形", text(list, R.id.headerText));

		// The hot list's first page holds 10 rows. A pull-up asks for the next page, and the count
		// reaching 14 means that page brought 4 rows.
		assertEquals(10, rows(lv));
		pull(lv, true);
		assertEquals(14, rows(lv));
		// Click positions include the list's header views. Position 2 is data row 0 here, which is
		// why the opened id is matched against rowTitle(lv, 0).
		lv.getRefreshableView().performItemClick(null, 2, 0);
		String id = assertStarted(ArticleDetailActivity.class).getStringExtra("id");
		assertEquals(rowTitle(lv, 0), title(id));
	}

	/**
	 * Category t01 fills one full page of 10 and then one more row. The second pull-up finds
	 * nothing, gives the no-more-data toast and leaves 11 rows. This list has one header, so
	 * position 11 is data row 10.
	 */
	@Test
	public void categoryListPagesAndRowOpensArticle() throws Exception {
		WikiListActivity w = start(WikiListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WikiListActivity.class).putExtra("id", "t01").putExtra("type", "近视防控"));
		PullToRefreshListView lv = (PullToRefreshListView) w.findViewById(R.id.pull_refresh_lv);
		assertEquals(10, rows(lv));
		pull(lv, true);
		assertEquals(11, rows(lv));
		pull(lv, true);
		assertEquals("没有更多数据了", lastToast());
		assertEquals(11, rows(lv));
		lv.getRefreshableView().performItemClick(null, 11, 0);
		String id = assertStarted(ArticleDetailActivity.class).getStringExtra("id");
		assertEquals(rowTitle(lv, 10), title(id));
	}

	/**
	 * The backend adds one to an article's view count before answering the detail request, so the
	 * 65 shown already includes this visit.
	 */
	@Test
	public void articleShowsPageAndViewCountAndBackStepsBack() {
		ArticleDetailActivity a = article("w003");
		assertEquals("浏览(65)", text(a, R.id.tv_browse));
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals("http://api.example:8080/OnlineCare/wiki/w003.html", shadowOf(web).getLastLoadedUrl());
		// the page loads, then a link inside it opens in the same view (the browser keeps both in its history)
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		String link = "http://api.example:8080/OnlineCare/wiki/w004.html";
		// A true return, together with the last loaded URL becoming the link, shows that the
		// client loads the link in this same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(link);
		// The first Back goes back inside the page history (one goBack call) and keeps the
		// activity. The second Back, with no earlier page left, finishes it.
		back(a);
		assertFalse(a.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		back(a);
		assertTrue(a.isFinishing());
	}

	/**
	 * A guest tapping favourite is sent to RegisterActivity. A signed-in user toggles the
	 * favourite, which is checked by toast, by the backend's favourite rows and by the icon's
	 * resource id.
	 */
	@Test
	public void favouriteFlipsForSignedInAndGuestGoesToSignIn() {
		ArticleDetailActivity guest = article("w002");
		click(guest, R.id.ll_favor);
		assertStarted(RegisterActivity.class);

		signIn("13900000001");
		ArticleDetailActivity a = article("w002");
		click(a, R.id.ll_favor);
		assertEquals("收藏成功", lastToast());
		assertEquals(1, favourites().size());
		assertEquals("w002", favourites().get(0).get("wikiId"));
		assertEquals(R.drawable.icon_favorited, favourIcon(a));
		click(a, R.id.ll_favor);
		assertEquals("已取消收藏", lastToast());
		assertTrue(favourites().isEmpty());
		assertEquals(R.drawable.icon_favorite, favourIcon(a));
	}

	/**
	 * Ten seeded comments fill exactly the first page of the comment list. An empty text and a
	 * 141-character text are both refused before anything reaches the backend, which still holds
	 * 10 comments afterwards.
	 */
	@Test
	public void commentsListPostAndRefusedComments() throws Exception {
		signIn("13900000002");
		for (int i = 1; i <= 10; i++) {
			post("A03010501", "{\"userId\":\"" + MyApplication.userId + "\",\"wikiId\":\"w004\",\"comment\":\"第" + i + "条\"}");
		}
		ArticleDetailActivity a = article("w004");
		click(a, R.id.ll_comment);
		CommentListActivity list = next(a, CommentListActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_lv);
		assertEquals(10, rows(lv));

		click(list, R.id.headerButton);
		Intent write = shadowOf(list).getNextStartedActivityForResult().intent;
		PostCommentActivity p = start(PostCommentActivity.class, write);
		click(p, R.id.headerButton);
		assertEquals("请输入内容", lastToast());
		// Builds a string of 141 identical characters, one more than the 140 allowed.
		type(p, R.id.et_content, new String(new char[141]).replace('\0', '好'));
		click(p, R.id.headerButton);
		assertEquals("输入内容大于140个字符了", lastToast());
		assertEquals(10, backend.rows("comment").size());
		type(p, R.id.et_content, "讲得很清楚");
		click(p, R.id.headerButton);
		assertEquals("评论成功", lastToast());
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertEquals("讲得很清楚", backend.rows("comment").get(10).get("comment"));

		// Delivering RESULT_OK to the list makes it reload. It still shows 10 rows, but the new
		// comment is among them because the backend lists comments newest first. The next pull-up
		// then reaches the 11th.
		shadowOf(list).receiveResult(write, Activity.RESULT_OK, null);
		settle();
		assertEquals(10, rows(lv));
		assertTrue(screen(list).contains("讲得很清楚"));
		pull(lv, true);
		assertEquals(11, rows(lv));
	}

	/**
	 * The backend lists favourites newest first, so w003 (added last) is row 0 and w001 is row 1.
	 * Delete icons stay hidden until the header button switches to edit mode.
	 */
	@Test
	public void myFavouritesListEditDeleteAndOpen() throws Exception {
		signIn("13900000003");
		for (String id : new String[] { "w001", "w003" }) {
			post("A03010302", "{\"userId\":\"" + MyApplication.userId + "\",\"wikiId\":\"" + id + "\",\"favorite\":true}");
		}
		MyCollectionActivity c = start(MyCollectionActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) c.findViewById(R.id.pull_refresh_lv);
		assertEquals(2, rows(lv));
		assertEquals("角膜塑形镜的护理", rowTitle(lv, 0));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.iv_delete).getVisibility());

		row(lv, 1).findViewById(R.id.tv_classify).performClick();
		assertEquals("t01", assertStarted(WikiListActivity.class).getStringExtra("id"));
		// This list has one header, so position 2 is data row 1, which is w001.
		lv.getRefreshableView().performItemClick(null, 2, 0);
		assertEquals("w001", assertStarted(ArticleDetailActivity.class).getStringExtra("id"));

		click(c, R.id.headerButton);
		assertEquals("完成", text(c, R.id.headerButton));
		View delete = row(lv, 0).findViewById(R.id.iv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// In this dialog the negative button is the one that confirms the delete, as the following
		// assertions show.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("删除成功", lastToast());
		assertEquals(1, rows(lv));
		assertEquals(1, favourites().size());
		assertEquals("w001", favourites().get(0).get("wikiId"));
	}

	/**
	 * With http.proxyPort set to 1 the first load gets no data and the wiki list stays empty. The
	 * finally restores the backend's port even if an assertion fails, so the pull-down that
	 * follows loads the 10 rows.
	 */
	@Test
	public void failedRequest() {
		System.setProperty("http.proxyPort", "1");
		Homepage home;
		try {
			home = start(Homepage.class);
			click(home, R.id.tab_rb_2);
			assertEquals(0, rows((PullToRefreshListView) wikiView(home).findViewById(R.id.listview)));
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
		PullToRefreshListView lv = (PullToRefreshListView) wikiView(home).findViewById(R.id.listview);
		pull(lv, false);
		assertEquals(10, rows(lv));
	}

	// ---- helpers

	static View wikiView(Homepage home) {
		// Finds the wiki tab through its fragment. This throws if the tab's fragment was never
		// created, for example when tab_rb_2 was not clicked.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof WikiFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no wiki tab");
	}

	static ArticleDetailActivity article(String id) {
		return start(ArticleDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ArticleDetailActivity.class).putExtra("id", id));
	}

	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	static int favourIcon(ArticleDetailActivity a) {
		// Reads the resource id that the left compound drawable of tv_favor was created from,
		// which tells the favourited icon from the plain one.
		return shadowOf(((TextView) a.findViewById(R.id.tv_favor)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/** The signed-in user's favourites that the backend holds. */
	static List<Map<String, Object>> favourites() {
		return rowsWhere("favorite", "userId", MyApplication.userId);
	}

	/** The row on screen that shows data row i. */
	static View row(PullToRefreshListView lv, int i) {
		idleFor(100);
		ListView l = lv.getRefreshableView();
		// Only rows on screen are children, so the index is shifted by the header count and the
		// first visible position. With one header and nothing scrolled, data row 1 is child 2.
		return l.getChildAt(i + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
	}

	/** An article's title in the backend's content. */
	static String title(String wikiId) throws Exception {
		// Reads the content file directly and gives null when no article has that wikiId.
		for (JsonElement a : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/content.json")),
				StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("articles")) {
			if (wikiId.equals(a.getAsJsonObject().get("wikiId").getAsString())) {
				return a.getAsJsonObject().get("title").getAsString();
			}
		}
		return null;
	}

	/** The phone's favourites store finds and deletes an article by the wiki id it was added under. */
	@Test
	public void favouritesStoreFindsAndDeletesByWikiId() {
		// Exercises the phone-side favourites database on its own, with no backend involved.
		DBManger db = new DBManger(RuntimeEnvironment.getApplication());
		assertTrue(db.addFavor("w-17", "护眼小知识"));
		assertTrue(db.isExist("w-17"));
		assertFalse(db.isExist("w-18"));
		db.deleteFavor("w-17");
		assertFalse(db.isExist("w-17"));
	}

	/**
	 * Favourites are listed newest first (w005, w003, w001), so the kept row is w001's. Both
	 * delete icons are taken before the first click, so each confirmation refers to the rows as
	 * first shown, and only one settle runs after both.
	 */
	@Test
	public void twoFavouritesDeletedBeforeTheFirstReplyAreTheTwoRemoved() throws Exception {
		signIn("13900000009");
		for (String id : new String[] { "w001", "w003", "w005" }) {
			post("A03010302", "{\"userId\":\"" + MyApplication.userId + "\",\"wikiId\":\"" + id + "\",\"favorite\":true}");
		}
		MyCollectionActivity c = start(MyCollectionActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) c.findViewById(R.id.pull_refresh_lv);
		assertEquals(3, rows(lv));
		String kept = rowTitle(lv, 2);
		click(c, R.id.headerButton);
		View[] deletes = { row(lv, 0).findViewById(R.id.iv_delete), row(lv, 1).findViewById(R.id.iv_delete) };
		for (View delete : deletes) {
			delete.performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		settle();
		assertEquals(1, rows(lv));
		assertEquals(kept, rowTitle(lv, 0));
		assertEquals(1, favourites().size());
	}

	@Test
	public void articleLeftWhileLoadingShowsItsPageOnReturn() {
		ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "w005"));
		// Pausing and stopping right after create means the detail reply arrives while the
		// activity is in the background.
		c.create().start().resume().pause().stop(); // the user goes home before the detail has come
		settle();
		c.restart().start().resume();
		settle();
		ArticleDetailActivity a = c.get();
		// The count is only matched against a pattern because every detail request raises it in
		// the shared backend, so its value depends on earlier tests.
		assertTrue(text(a, R.id.tv_browse), text(a, R.id.tv_browse).matches("浏览\\(\\d+\\)"));
		assertEquals("http://api.example:8080/OnlineCare/wiki/w005.html",
				shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		// The progress dialog is read from the activity's pd field by reflection.
		assertFalse(ReflectionHelpers.<Dialog>getField(a, "pd").isShowing());
	}

	@Test
	public void aPullThatFailsOrFindsNoNetworkLoadsItsPageOnTheNextPull() throws Exception {
		WikiListActivity w = start(WikiListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WikiListActivity.class).putExtra("id", "t01").putExtra("type", "近视防控"));
		PullToRefreshListView lv = (PullToRefreshListView) w.findViewById(R.id.pull_refresh_lv);
		// After a pull-up with no network and one with the backend unreachable, the next pull-up
		// still brings page 2. This shows that the failed pulls did not use up the page number.
		failingPulls(lv);
		pull(lv, true);
		assertEquals(11, rows(lv));

		signIn("13900000005");
		try {
			for (int i = 1; i <= 11; i++) {
				// Eleven comments give a full first page plus one row for the pull-up to fetch.
				post("A03010501", "{\"userId\":\"" + MyApplication.userId + "\",\"wikiId\":\"w006\",\"comment\":\"第" + i + "条\"}");
			}
			CommentListActivity list = start(CommentListActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("id", "w006"));
			lv = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_lv);
			failingPulls(lv);
			pull(lv, true);
			assertEquals(11, rows(lv));
		} finally {
			// this class's tests share one backend, and one counts all its comments: leave none behind
			ReflectionHelpers.<Map<String, List<Map<String, Object>>>>getField(backend, "db").get("comment")
					.removeIf(c -> "w006".equals(c.get("wikiId")));
		}
	}

	@Test
	public void myFavouritesComingBackOfflineShowNoStaleRows() {
		signIn("13900000006");
		for (String id : new String[] { "w001", "w003" }) {
			post("A03010302", "{\"userId\":\"" + MyApplication.userId + "\",\"wikiId\":\"" + id + "\",\"favorite\":true}");
		}
		ActivityController<MyCollectionActivity> c = Robolectric.buildActivity(MyCollectionActivity.class).setup();
		settle();
		PullToRefreshListView lv = (PullToRefreshListView) c.get().findViewById(R.id.pull_refresh_lv);
		// Rows are counted as adapter items minus header and footer views.
		assertEquals(2, lv.getRefreshableView().getCount() - lv.getRefreshableView().getHeaderViewsCount()
				- lv.getRefreshableView().getFooterViewsCount());
		// The network is taken away before the activity restarts, so the reload on resume cannot
		// reach the backend.
		setNetwork(null);
		c.pause().stop().restart().start().resume();
		settle();
		// the list no longer shows the rows of before
		assertEquals(0, lv.getRefreshableView().getCount() - lv.getRefreshableView().getHeaderViewsCount()
				- lv.getRefreshableView().getFooterViewsCount());
	}

	/** A pull-up with no network, then one whose request fails: each ends its spinner. */
	private static void failingPulls(PullToRefreshListView lv) {
		// Expects a full first page of 10 rows. Afterwards the network is handed back, so the
		// caller's next pull can succeed.
		assertEquals(10, rows(lv));
		NetworkInfo on = setNetwork(null);
		pull(lv, true);
		assertEquals("请检查网络连接", lastToast());
		assertFalse(lv.isRefreshing());
		setNetwork(on);
		pullWithBackendDown(lv);
		assertFalse(lv.isRefreshing());
		assertEquals(10, rows(lv));
	}

	/** Sets the network the phone has (null: none) and hands back the one it had. */
	private static NetworkInfo setNetwork(NetworkInfo info) {
		// Changes the active network for the whole application through the ConnectivityManager
		// shadow. The caller restores the previous network by passing back the value returned
		// here.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo had = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return had;
	}

	/** Answers every request of the app (reached through the proxy setting) with the reply for its page number. */
	static HttpServer answering(IntFunction<String> reply) throws IOException {
		// Port 0 lets the system pick a free loopback port.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			// The page number is read from the request body, and 0 is used when no pageNum is
			// present. For example, a body with "pageNum":2 is answered with reply.apply(2).
			Matcher m = Pattern.compile("\"pageNum\":(\\d+)").matcher(
					new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] b = reply.apply(m.find() ? Integer.parseInt(m.group(1)) : 0).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		// Every later app request now goes to this server, so callers must stop it and set
		// http.proxyPort back to backend.port().
		System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
		return s;
	}

	@Test
	public void wikiViewMadeAgainPullDownLeavingMidPageAndOfflinePull() {
		ActivityController<Homepage> c = Robolectric.buildActivity(Homepage.class).setup();
		settle();
		Homepage home = c.get();
		click(home, R.id.tab_rb_2);
		// Uses the HomeTest helpers on the wiki fragment, then checks that the rebuilt view's list
		// shows the first page of 10.
		HomeTest.viewMadeAgain(home, WikiFragment.class);
		PullToRefreshListView lv = (PullToRefreshListView) wikiView(home).findViewById(R.id.listview);
		assertEquals(10, rows(lv));

		HomeTest.pullStarts(lv, false);
		HomeTest.scrollOn(lv.getRefreshableView());
		// After a pull-down is started and the list is scrolled on, the row count is still 10 once
		// everything settles.
		settle();
		assertEquals(10, rows(lv));

		HomeTest.leaveMidPageThenPullOffline(c, lv, false);
	}

	@Test
	public void firstPageWithoutCategoriesOrBannerKeepsThem() throws Exception {
		Homepage home = start(Homepage.class);
		click(home, R.id.tab_rb_2);
		View wiki = wikiView(home);
		PullToRefreshListView lv = (PullToRefreshListView) wiki.findViewById(R.id.listview);
		// The reply carries only hotWiki, with no wikiType or ads, for every page asked.
		HttpServer s = answering(page -> "{\"returnCode\":\"Y\",\"data\":{\"hotWiki\":[{\"wikiId\":\"x1\",\"title\":\"t1\",\"type\":{\"typeId\":\"t01\",\"typeName\":\"近视防控\",\"color\":\"FF8800\"}}]}}");
		try {
			pull(lv, false);
		} finally {
			s.stop(0);
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
		// The list now shows the single hot row, while the category strip keeps the 3 categories
		// loaded before.
		assertEquals(1, rows(lv));
		assertEquals(3, ((AdapterView<?>) wiki.findViewById(R.id.horizon_listview)).getAdapter().getCount());
	}
}
