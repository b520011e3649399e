/*
 * Exercises the fourth home tab and every screen it leads to: counters, avatar, profile, settings,
 * logout, friends and the code scanner. Each test signs in a phone number, seeds the test backend
 * through post, then drives activities under Robolectric and checks both the views and the
 * backend's rows. Helpers build the homepage with that tab chosen, replay a return to a screen
 * through the full lifecycle, and open the activity another one last started. They keep the
 * activity controllers so later steps can pause, stop or resume the same instance. The friends
 * test switches between two signed-in users across kept controllers, so its steps must run in the
 * order written.
 */
package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.easemob.chat.EMChatManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvitro.app.activity.AttentionDetailActivity;
import com.valvitro.app.activity.AttentionMeActivity;
import com.valvitro.app.activity.Homepage;
import com.valvitro.app.activity.JumpWebView;
import com.valvitro.app.activity.Mine_Advice_Main;
import com.valvitro.app.activity.Mine_Eyedata_Main;
import com.valvitro.app.activity.Mine_Myinfo_main;
import com.valvitro.app.activity.Mine_Questionnaire_Main;
import com.valvitro.app.activity.MyAttentionActivity;
import com.valvitro.app.activity.MyCircleActivity;
import com.valvitro.app.activity.MyCollectionActivity;
import com.valvitro.app.activity.My_About;
import com.valvitro.app.activity.My_AppIntroduce;
import com.valvitro.app.activity.My_FeedbackActivity;
import com.valvitro.app.activity.My_Setting;
import com.valvitro.app.activity.Plan_MyCare;
import com.valvitro.app.activity.QA_ZiXun;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.activity.SearchUserActivity;
import com.valvitro.app.bean.PlanSaveBean;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.fragment.MyFragment;
import com.valvitro.app.utils.LoginSharePreference;
import com.valvitro.app.utils.PathUtils;
import com.valvitro.app.utils.eventbus.EventBus;
import com.valvitro.app.view.codebar.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Issue 7: the Me tab (Homepage's 4th tab), the profile, the settings, friends and the code scanner. */
public class MeTest extends AppTestBase {

	// ---------------------------------------------------------------- helpers

	/** Homepage with the Me tab chosen; the controller lets the test leave and come back to it. */
	private static ActivityController<Homepage> meTab() {
		// Returning the controller rather than the activity lets callers later drive pause, stop,
		// resume or destroy on this same instance, as the logout, profile and view-recreation
		// tests do.
		ActivityController<Homepage> c = Robolectric.buildActivity(Homepage.class).setup();
		settle();
		click(c.get(), R.id.tab_rb_4);
		return c;
	}

	/** The user comes back to this screen from another one. */
	private static void comeBack(ActivityController<? extends Activity> c) {
		// Replays what an activity goes through when a screen in front of it closes, so onRestart,
		// onStart and onResume run again on the same instance; tests use it to check what a screen
		// reloads on return.
		c.pause().stop().restart().start().resume();
		settle();
	}

	/** Builds the activity that the given one asked for last, keeping its controller. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the recorded intent, so each start can be opened once;
		// the class check catches a start of the wrong screen before anything is built from it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Building from the recorded intent keeps its extras, so the new screen sees what the
		// first one passed.
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		settle();
		return c;
	}

	/** What another client (another phone of the user, the clinic) sends the backend. */
	private static void post(String code, Object... kv) throws Exception {
		// Arguments alternate key then value: post(code, "userId", id, "favorite", true) becomes
		// {"userId":id,"favorite":true}; an odd count reads kv[i + 1] past the end and throws
		// ArrayIndexOutOfBoundsException.
		JSONObject body = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			body.put((String) kv[i], kv[i + 1]);
		}
		post(code, body.toString());
	}

	/** An opaque pixel of about that colour (JPEG shifts it a little). */
	private static boolean near(int c, int expected) {
		// Sums the three channel differences: red 250, green 6, blue 4 against pure red gives 5 +
		// 6 + 4 = 15, under the limit of 48; any alpha below 255, such as a transparent corner,
		// fails at once.
		return Color.alpha(c) == 255 && Math.abs(Color.red(c) - Color.red(expected))
				+ Math.abs(Color.green(c) - Color.green(expected)) + Math.abs(Color.blue(c) - Color.blue(expected)) < 48;
	}

	/** The rows a friends list shows: name, phone and the follow button's word. */
	private static List<String> rows(Activity a) {
		ListView lv = list(a);
		List<String> out = new ArrayList<>();
		// Walks only the dataRows count of the list, and joins each row's texts with single
		// spaces, so a row reads as name, phone and button word.
		for (int i = 0; i < dataRows(lv); i++) {
			out.add(String.join(" ", texts(row(a, i))));
		}
		return out;
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_lv)).getRefreshableView();
	}

	private static View row(Activity a, int i) {
		ListView lv = list(a);
		// Data row i sits at adapter position i plus the header count, so the offset skips
		// headers; passing null as the recycled view makes the adapter build a fresh row each
		// call.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void meTabShowsCountsAndFlagsAndOpensEachEntryBehindTheLoginGate() throws Exception {
		// entries and the screens array below are parallel: index i is the view to tap and the
		// screen it should open; index 0, the avatar, shows a chooser dialog instead, hence its
		// null screen.
		int[] entries = { R.id.mine_main_icon, R.id.mine_main_evaluatenum, R.id.mine_main_asknum,
				R.id.mine_main_collectnum, R.id.mine_main_ll_eyedata, R.id.mine_main_ll_myinfo, R.id.mine_main_ll_comm,
				R.id.mine_main_ll_advice, R.id.mine_main_ll_plan, R.id.mine_main_ll_2Dcode };
		// As a guest, every entry, the counters and the avatar included, leads to registration,
		// while the menu button reaches settings without login.
		Homepage guest = meTab().get();
		for (int id : entries) {
			guest.findViewById(id).performClick();
			assertEquals(RegisterActivity.class.getName(), started(guest));
		}
		guest.findViewById(R.id.head_mune).performClick();
		assertEquals(My_Setting.class.getName(), started(guest));

		signIn("13900070001");
		String id = (String) user("13900070001").get("id");
		// Two favourites, one question and one eye record are seeded, so the counters read 2 and 1
		// and the eye-data flag shows filled; nothing seeds the first counter, which stays 0, and
		// the unfilled profile shows incomplete.
		post("A03010302", "userId", id, "wikiId", "w001", "favorite", true);
		post("A03010302", "userId", id, "wikiId", "w002", "favorite", true);
		post("A04010302", "userId", id, "topic", "看远处模糊", "content", "怎么办", "categoryId", "c01",
				"thirdSessionId", "g1");
		post("A02030301", "userId", id, "busiType", "E", "optionDate", "2026-01-05", "leftSph", "-1.25",
				"rightSph", "-1.00");
		// A new homepage is built after seeding so the tab loads the counters from the backend
		// instead of showing the guest state.
		Homepage home = meTab().get();
		assertEquals("0", text(home, R.id.mine_main_evaluatenum_tv));
		assertEquals("1", text(home, R.id.mine_main_asknum_tv));
		assertEquals("2", text(home, R.id.mine_main_collectnum_tv));
		assertEquals("已填写", text(home, R.id.mine_main_tv2_eyedata));
		assertEquals("未完善", text(home, R.id.mine_main_tv2_myinfo));

		Class<?>[] screens = { null, Mine_Questionnaire_Main.class, QA_ZiXun.class, MyCollectionActivity.class,
				Mine_Eyedata_Main.class, Mine_Myinfo_main.class, MyCircleActivity.class, Mine_Advice_Main.class,
				Plan_MyCare.class, CaptureActivity.class };
		// Starts at 1 because index 0 is the avatar, which opens a dialog and no screen.
		for (int i = 1; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started(home));
		}
		home.findViewById(R.id.mine_main_icon).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The avatar tap, once signed in, must only show the chooser and start no activity.
		assertNull(started(home));
	}

	@Test
	public void avatarFromCameraThenGalleryIsCroppedUploadedAndShownOnTheTab() throws Exception {
		signIn("13900070002");
		Homepage home = meTab().get();
		ImageView icon = (ImageView) home.findViewById(R.id.mine_main_icon);
		// Upload rows are counted first, so the checks below count only the uploads this test
		// makes.
		int uploads = backend.rows("upload").size();

		// camera: the device writes its photo where the app asked, then answers RESULT_OK
		click(home, R.id.mine_main_icon);
		// Item 0 of the chooser is the camera; item 1, used for the gallery below, is the picker.
		pickItem(0);
		takePhoto(home, Color.RED, 300, 200);
		// Waits for both the server to record the new upload as the avatar and the view to show
		// the downloaded red picture.
		idleUntil(() -> avatarIsUpload("13900070002", uploads + 1) && shows(icon, Color.RED));
		Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		// The 300 by 200 photo ends up square, which shows it was cropped before upload.
		assertEquals(shown.getWidth(), shown.getHeight()); // cropped to a square before the upload
		assertEquals("头像修改成功！", lastToast());

		// gallery: the device answers with a content Uri of the chosen picture
		click(home, R.id.mine_main_icon);
		pickItem(1);
		Uri picked = Uri.parse("content://media/external/images/media/77");
		// The content resolver serves a 200 by 400 blue JPEG for the picked Uri, as a gallery
		// provider would.
		shadowOf(home.getContentResolver()).registerInputStream(picked,
				new FileInputStream(jpeg(File.createTempFile("pick", ".jpg"), Color.BLUE, 200, 400)));
		pickPhoto(home, picked);
		idleUntil(() -> avatarIsUpload("13900070002", uploads + 2) && shows(icon, Color.BLUE));
	}

	/** The user's avatar on the server is the n-th uploaded picture. */
	private static boolean avatarIsUpload(String mobile, int n) {
		List<Map<String, Object>> ups = backend.rows("upload");
		// The upload count must equal n exactly, and the avatar URL must end with the n-th
		// upload's file_id plus .jpg, so an extra or a missing upload fails.
		return ups.size() == n && String.valueOf(user(mobile).get("headerUrl")).endsWith(ups.get(n - 1).get("file_id") + ".jpg");
	}

	/** The view shows a downloaded picture of that colour (the local round preview has clear corners). */
	private static boolean shows(ImageView v, int color) {
		// Pixel (0, 0) is a corner: the round preview leaves it transparent, which near rejects by
		// alpha, so only the downloaded square picture passes.
		return v.getDrawable() instanceof BitmapDrawable && near(((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0), color);
	}

	@Test
	public void profileLoadsEditsAndSavesAndTheMeTabShowsItComplete() throws Exception {
		signIn("13900070003");
		ActivityController<Homepage> c = meTab();
		Homepage home = c.get();
		assertEquals("未完善", text(home, R.id.mine_main_tv2_myinfo));
		click(home, R.id.mine_main_ll_myinfo);
		Mine_Myinfo_main p = next(home, Mine_Myinfo_main.class);

		type(p, R.id.mine_myinfo_name, "林小雨");
		click(p, R.id.mine_myinfo_sex_ll);
		pickItem(1);
		assertEquals("女", text(p, R.id.mine_myinfo_sex_value));
		click(p, R.id.mine_myinfo_birthday_bg);
		pickDate(2015, 3, 8);
		assertEquals("2015-03-08", text(p, R.id.mine_myinfo_birthday_value));
		type(p, R.id.mine_myinfo_taller, "128");
		click(p, R.id.mine_myinfo_job_ll); // the occupation dictionary A01020401: 学生 教师 职员 其他
		pickItem(0);
		assertEquals("学生", text(p, R.id.mine_myinfo_job_value));
		// Choosing the student occupation reveals the block holding the school, class and guardian
		// fields.
		assertEquals(View.VISIBLE, p.findViewById(R.id.job_student_ll).getVisibility());
		// With a 2015 birthday the user is under 16, so saving without a guardian name is refused
		// with a toast and the screen stays open.
		click(p, R.id.headerButton);
		assertEquals("您的年龄小于16周岁，请填写监护人姓名！", lastToast());
		type(p, R.id.mine_myinfo_parents, "林大海");
		type(p, R.id.mine_myinfo_telphone, "13900079999");
		type(p, R.id.mine_myinfo_school, "实验小学");
		type(p, R.id.mine_myinfo_class, "三年二班");
		click(p, R.id.headerButton);
		// The screen finishes only after a successful save, so the test waits for isFinishing
		// before reading the backend.
		idleUntil(p::isFinishing);
		assertEquals("信息修改成功！", lastToast());
		Map<String, Object> u = user("13900070003");
		assertEquals("林小雨", u.get("realName"));
		assertEquals("女", u.get("sex"));
		assertEquals("2015-03-08", u.get("birthday"));
		assertEquals(128, ((Number) u.get("height")).intValue());
		// The first dictionary item is stored as its code 01, not as its word.
		assertEquals("01", u.get("dutyType"));
		assertEquals("实验小学 三年二班 林大海 13900079999",
				u.get("schoolName") + " " + u.get("className") + " " + u.get("guardianName") + " " + u.get("guardianMobile"));
		// Besides the backend, the saved profile must reach the config preferences under user_info
		// and the in-app user info object.
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("user_info", "");
		assertTrue(stored, stored.contains("林小雨"));
		assertEquals("女", LoginSharePreference.getUserInfo().getSex()); // what the eye tests read

		// Returning to the homepage reloads the profile flag, which now reads complete.
		comeBack(c);
		assertEquals("已完善", text(home, R.id.mine_main_tv2_myinfo));

		// opened again, it loads what was saved; a student of 16 or more needs school and class only
		click(home, R.id.mine_main_ll_myinfo);
		p = next(home, Mine_Myinfo_main.class);
		assertEquals("林小雨 女 2015-03-08 128 学生 实验小学 三年二班 林大海 13900079999",
				String.join(" ", text(p, R.id.mine_myinfo_name), text(p, R.id.mine_myinfo_sex_value),
						text(p, R.id.mine_myinfo_birthday_value), text(p, R.id.mine_myinfo_taller),
						text(p, R.id.mine_myinfo_job_value), text(p, R.id.mine_myinfo_school),
						text(p, R.id.mine_myinfo_class), text(p, R.id.mine_myinfo_parents),
						text(p, R.id.mine_myinfo_telphone)));
		click(p, R.id.mine_myinfo_birthday_bg);
		// A 2000 birthday makes the user 16 or older, so the guardian rule no longer applies, but
		// a student with an emptied school is still refused.
		pickDate(2000, 1, 1);
		type(p, R.id.mine_myinfo_school, "");
		click(p, R.id.headerButton);
		assertEquals("请填写学校信息！", lastToast());
		assertFalse(p.isFinishing());
	}

	@Test
	public void settingsFeedbackIntroductionAboutTermsUpdateAndClearCache() throws Exception {
		signIn("13900070004");
		File junk = new File(PathUtils.getCachePath(), "userheader.jpg");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			// 3072 bytes show as 3.0KB, since 3072 / 1024 = 3.0; clearing the cache should bring
			// this to 0.0KB.
			out.write(new byte[3072]);
		}
		Homepage home = meTab().get();
		click(home, R.id.head_mune);
		My_Setting s = next(home, My_Setting.class);
		assertEquals("3.0KB", text(s, R.id.clear_text));

		click(s, R.id.rlayout_feedback);
		My_FeedbackActivity f = next(s, My_FeedbackActivity.class);
		type(f, R.id.feedback_et, "希望增加夜间模式");
		click(f, R.id.headerButton);
		idleUntil(f::isFinishing);
		assertEquals("反馈成功", lastToast());
		List<Map<String, Object>> fbs = backend.rows("feedback");
		// The last feedback row is read, since earlier rows may already exist.
		Map<String, Object> fb = fbs.get(fbs.size() - 1);
		assertEquals("希望增加夜间模式", fb.get("feedbackContent"));
		assertEquals(user("13900070004").get("id"), fb.get("userId"));

		click(s, R.id.rlayout_jiaoshao);
		assertTrue(screen(next(s, My_AppIntroduce.class)).contains("应用介绍"));
		click(s, R.id.rlayout_about);
		assertTrue(screen(next(s, My_About.class)).contains("版本号：V1.0"));
		click(s, R.id.rlayout_fuwu);
		JumpWebView terms = next(s, JumpWebView.class);
		assertTrue(screen(terms).contains("服务条款"));
		// The terms page is a bundled asset loaded into the web view; the next check confirms that
		// asset is not empty.
		assertEquals("file:///android_asset/fuwu_tiao.html",
				shadowOf((WebView) terms.findViewById(R.id.jump_webView)).getLastLoadedUrl());
		assertTrue(RuntimeEnvironment.getApplication().getAssets().open("fuwu_tiao.html").available() > 0);

		click(s, R.id.rlayout_check);
		assertEquals("当前无最新版本", lastToast());

		click(s, R.id.rlayout_clare);
		assertFalse(junk.exists());
		assertEquals("0.0KB", text(s, R.id.clear_text));
	}

	@Test
	public void logoutTellsTheServerClearsPlansAndUserAndReturnsToTheFirstTab() throws Exception {
		signIn("13900070005");
		Homepage home = meTab().get();
		PlanSaveBean plan = new PlanSaveBean();
		plan.setPlanTypeId("1");
		// A saved plan row lets the test confirm that logout empties the local plan table.
		PlanDbUtils.savePlanSaveBean(home, plan);
		click(home, R.id.head_mune);
		// The for-result request is kept because Robolectric does not deliver the setting screen's
		// result by itself; it is handed back by hand after logout.
		IntentForResult toSetting = shadowOf(home).getNextStartedActivityForResult();
		My_Setting s = next(home, My_Setting.class);
		click(s, R.id.tv_logout);
		// Logout goes through a confirmation dialog; its yes button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.jump_hint_yes).performClick();
		idleUntil(() -> !backend.rows("logout").isEmpty());

		assertEquals(user("13900070005").get("id"), backend.rows("logout").get(0).get("userId"));
		assertNull(PlanDbUtils.queryPlanSaveBean(s, null));
		MyApplication app = (MyApplication) s.getApplication();
		assertFalse(app.isLogin());
		assertNull(app.getUserInfo().getId());
		assertNull(MyApplication.userId);
		// After logout the chat manager refuses to load conversations with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> EMChatManager.getInstance().loadAllConversations());
		assertEquals(RegisterActivity.class.getName(), started(s));
		assertTrue(s.isFinishing());

		// Passing the setting screen's result code back makes the homepage switch to the first
		// tab, hide the Me header and show the first tab's list.
		shadowOf(home).receiveResult(toSetting.intent, shadowOf(s).getResultCode(), null);
		settle();
		assertTrue(((RadioButton) home.findViewById(R.id.tab_rb_1)).isChecked());
		assertFalse(home.findViewById(R.id.mine_main_head).isShown());
		assertTrue(home.findViewById(R.id.listview).isShown());
	}

	@Test
	public void friendsFollowAuthoriseViewDetailAndCancel() throws Exception {
		String a = "13900070006";
		String b = "13900070007";
		signIn(b);
		String bId = (String) user(b).get("id");
		// B gets a profile, an eye record and two executions of one care plan, one complete (C)
		// and one not (N).
		post("A01020403", "userId", bId, "busiType", "E", "realName", "王小明", "sex", "男", "birthday", "2014-05-01");
		post("A02030301", "userId", bId, "busiType", "E", "optionDate", "2026-10-01", "leftSph", "-1.25",
				"leftCylinder", "-0.50", "leftAxis", "180", "rightSph", "-1.00", "rightCylinder", "0", "rightAxis", "0");
		String plan = "29B801C146DD416391C5BEA14167C6BE";
		post("A06010701", "userId", bId, "list", new JSONArray()
				.put(new JSONObject().put("planId", plan).put("complateSts", "C").put("realExecuteDate", "2026-11-01"))
				.put(new JSONObject().put("planId", plan).put("complateSts", "N").put("realExecuteDate", "2026-11-02")));

		// A: Me tab → 我的圈子 → 我关注的人, searches B's phone and asks to follow
		signIn(a);
		Homepage home = meTab().get();
		click(home, R.id.mine_main_ll_comm);
		ActivityController<MyCircleActivity> circle = open(home, MyCircleActivity.class);
		click(circle.get(), R.id.rl1);
		ActivityController<MyAttentionActivity> mine = open(circle.get(), MyAttentionActivity.class);
		// With no follows yet, the list shows a toast in place of rows.
		assertEquals("你还没有关注任何人", lastToast());
		type(mine.get(), R.id.et_content, b);
		click(mine.get(), R.id.btn_search);
		// The search request is kept so the search screen's result can be handed back, which makes
		// the list reload and show the new follow.
		IntentForResult search = shadowOf(mine.get()).getNextStartedActivityForResult();
		SearchUserActivity found = next(mine.get(), SearchUserActivity.class);
		assertEquals(List.of("王小明 " + b + " 未授权"), rows(found));
		row(found, 0).findViewById(R.id.tv_author).performClick();
		settle();
		assertEquals("申请消息已发送", lastToast());
		// A follow starts unauthorised with flag N; B's authorisation turns it to A.
		assertEquals("N", backend.rows("follow").get(0).get("nexusFlag"));
		shadowOf(mine.get()).receiveResult(search.intent, shadowOf(found).getResultCode(), null);
		settle();
		assertEquals(List.of("王小明 " + b + " 未授权"), rows(mine.get()));
		// Position 1 is the first data row after the list header; an unauthorised follow shows a
		// toast and opens no detail.
		list(mine.get()).performItemClick(null, 1, 0);
		assertEquals("对方还未授权，暂时不能查看", lastToast());
		assertNull(started(mine.get()));
		// The screen is paused and stopped before the user switches, as leaving it would.
		mine.pause().stop();

		// B: 关注我的人 → authorises A
		signIn(b);
		home = meTab().get();
		click(home, R.id.mine_main_ll_comm);
		MyCircleActivity bCircle = open(home, MyCircleActivity.class).get();
		click(bCircle, R.id.rl2);
		ActivityController<AttentionMeActivity> me = open(bCircle, AttentionMeActivity.class);
		// A has no profile name, so B's list shows a masked phone where the name goes.
		assertEquals(List.of("139****0006 " + a + " 未授权"), rows(me.get()));
		row(me.get(), 0).findViewById(R.id.tv_author).performClick();
		settle();
		assertEquals("A", backend.rows("follow").get(0).get("nexusFlag"));
		assertEquals(List.of("139****0006 " + a + " 已授权"), rows(me.get()));
		me.pause().stop();

		// A opens the list again: B is authorised; the detail shows B's eye data and care progress
		signIn(a);
		// A's circle screen, kept from before the switch, opens the list afresh, which now shows B
		// authorised.
		click(circle.get(), R.id.rl1);
		mine = open(circle.get(), MyAttentionActivity.class);
		assertEquals(List.of("王小明 " + b + " 已授权"), rows(mine.get()));
		list(mine.get()).performItemClick(null, 1, 0);
		AttentionDetailActivity d = next(mine.get(), AttentionDetailActivity.class);
		// Sphere -1.25 reads as 125 degrees of myopia and cylinder -0.50 as 50 degrees of
		// astigmatism; the right eye's cylinder 0 adds no astigmatism clause.
		assertEquals("王小明 -1.25 -0.50 180 近视125度，散光50度 -1.00 0 0 近视100度",
				String.join(" ", text(d, R.id.tv_name), text(d, R.id.tv_leftsph), text(d, R.id.tv_leftcylinder),
						text(d, R.id.tv_leftaxis), text(d, R.id.tv_left_conclusion), text(d, R.id.tv_rightsph),
						text(d, R.id.tv_rightcylinder), text(d, R.id.tv_rightaxis), text(d, R.id.tv_right_conclusion)));
		// The progress is read by reflection: one complete of two executions gives 50.
		assertEquals(50, (int) ReflectionHelpers.getField(d.findViewById(R.id.pb_left), "progress"));

		// A cancels after confirming: the follow is gone and the list reloads empty
		row(mine.get(), 0).findViewById(R.id.tv_author).performClick();
		// Tapping the button on an authorised row asks for confirmation first; on this dialog
		// BUTTON_NEGATIVE is the button that carries out the cancel.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要取消关注吗", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(backend.rows("follow").isEmpty());
		assertEquals(List.of(), rows(mine.get()));
		assertEquals("你还没有关注任何人", lastToast());
		mine.pause().stop();

		// B comes back to a list that still shows A: the server refuses the tap and the reason shows
		signIn(b);
		// B's screen is still holding the list loaded before the cancel, so A's row is stale; the
		// tap reaches the server, and its refusal message becomes the toast.
		comeBack(me);
		row(me.get(), 0).findViewById(R.id.tv_author).performClick();
		settle();
		assertEquals("关注关系不存在", lastToast());
	}

	@Test
	public void codeScannerDecodesAQrCodeFromAPreviewFrame() throws Exception {
		signIn("13900070008");
		Homepage home = meTab().get();
		click(home, R.id.mine_main_ll_2Dcode);
		CaptureActivity scan = next(home, CaptureActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.codebar_preview_view);
		// The fake surface never calls surfaceCreated, so each registered callback gets it by
		// hand, after which the capture screen must be previewing.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		// The camera is a private field of the capture screen, read by reflection.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();

		BitMatrix qr = new QRCodeWriter().encode("https://www.guide.example/RGP/", BarcodeFormat.QR_CODE, 200, 200);
		// A 4:2:0 frame holds width * height luma bytes plus half as many chroma bytes, so 3/2 of
		// the pixel count; only the luma plane is painted and the chroma bytes stay 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The 200 by 200 code is centred: on a 640 by 480 preview it starts at x 220, y
				// 140; dark modules get luma 16 and all others 235.
				int qx = x - (size.width - 200) / 2;
				int qy = y - (size.height - 200) / 2;
				boolean dark = qx >= 0 && qy >= 0 && qx < 200 && qy < 200 && qr.get(qx, qy);
				frame[y * size.width + x] = (byte) (dark ? 16 : 235);
			}
		}
		// System.out is swapped for a buffer so the printed text can be checked, and is restored
		// in finally even if the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			shadowOf(camera).invokePreviewCallback(frame);
			idleUntil(() -> text(scan, R.id.capture_content2).startsWith("https"));
		} finally {
			System.setOut(out);
		}
		assertEquals("https://www.guide.example/RGP/", text(scan, R.id.capture_content2));
		// the Me tab's handler got the code's text through the app's EventBus, and printed it
		assertTrue(printed.toString("UTF-8").contains("https://www.guide.example/RGP/"));
	}

	// ---------------------------------------------------------------- refused inputs

	@Test
	public void emptyFeedbackFutureBirthdayAndMalformedPhoneAreRefused() throws Exception {
		signIn("13900070009");
		// Counted first so the check below proves the refused feedback added no row.
		int feedbacks = backend.rows("feedback").size();
		My_FeedbackActivity f = start(My_FeedbackActivity.class);
		click(f, R.id.headerButton);
		assertEquals("请输入反馈内容!", lastToast());
		assertFalse(f.isFinishing());
		assertEquals(feedbacks, backend.rows("feedback").size());

		MyAttentionActivity mine = start(MyAttentionActivity.class);
		// A seven-digit number is refused with a toast, and the search screen opens with no rows.
		type(mine, R.id.et_content, "1390007");
		click(mine, R.id.btn_search);
		SearchUserActivity s = next(mine, SearchUserActivity.class);
		assertEquals("手机号格式不正确", lastToast());
		assertEquals(List.of(), rows(s));

		Mine_Myinfo_main p = start(Mine_Myinfo_main.class);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The test is skipped on the last day of the year, when tomorrow falls in the next year.
		assumeTrue(tomorrow.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR));
		click(p, R.id.mine_myinfo_birthday_bg);
		// Calendar months start at 0, so 1 is added for pickDate, which takes months from 1, as
		// pickDate(2015, 3, 8) gave 03 above.
		pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
		assertEquals(p.getString(R.string.mine_eye_date_toast), lastToast());
		assertEquals("", text(p, R.id.mine_myinfo_birthday_value));
	}

	@Test
	public void friendsListsKeepTheirPageAfterAFailedPullAndReloadOnceWhenAFollowChanges() throws Exception {
		String me = "13900070010";
		signIn(me);
		String myId = (String) user(me).get("id");
		// i from 11 to 21 registers eleven users, each through the code request and verify calls,
		// with authorised follows both ways, so each list holds 11 rows: a page of 10 and a second
		// page of 1.
		for (int i = 11; i <= 21; i++) {
			String m = "139000700" + i;
			post("A01010103", "mobile", m);
			post("A01010104", "mobile", m, "code", backend.codeFor(m));
			String id = (String) user(m).get("id");
			post("A02050601", "userId", myId, "contactSysUserId", id, "nexusFlag", "A");
			post("A02050601", "userId", id, "contactSysUserId", myId, "nexusFlag", "A");
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after simulating no network.
		NetworkInfo on = cm.getActiveNetworkInfo();

		// 我关注的人: a pull with no network ends its spinner and the next one loads page 2
		ActivityController<MyAttentionActivity> mine = Robolectric.buildActivity(MyAttentionActivity.class).setup();
		settle();
		PullToRefreshListView lv = (PullToRefreshListView) mine.get().findViewById(R.id.pull_refresh_lv);
		assertEquals(10, dataRows(list(mine.get())));
		// With no active network the pull must end its spinner without loading, and must not
		// advance the page, so the next pull still loads page 2, giving 11 rows.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeTest.pull(lv, true);
		assertFalse(lv.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(on);
		HomeTest.pull(lv, true);
		assertEquals(11, dataRows(list(mine.get())));
		// a dialog over the screen pauses it without stopping it; then a follow changes: one reload
		mine.pause().resume();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("update.list"));
		settle();
		assertEquals(10, dataRows(list(mine.get())));
		mine.pause().stop();

		// 关注我的人: a failed pull, then the next one loads page 2; a reload with no network shows no stale rows
		ActivityController<AttentionMeActivity> fans = Robolectric.buildActivity(AttentionMeActivity.class).setup();
		settle();
		lv = (PullToRefreshListView) fans.get().findViewById(R.id.pull_refresh_lv);
		assertEquals(10, dataRows(list(fans.get())));
		// After a pull that fails against the backend, the next pull still loads page 2.
		HomeTest.pullWithBackendDown(lv);
		HomeTest.pull(lv, true);
		assertEquals(11, dataRows(list(fans.get())));
		shadowOf(cm).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("update.list"));
		settle();
		// the list no longer shows the rows of before
		assertEquals(0, lv.getRefreshableView().getCount() - lv.getRefreshableView().getHeaderViewsCount()
				- lv.getRefreshableView().getFooterViewsCount());
	}

	@Test
	public void anEmptyProfileReplyStillLetsSexAndJobBePicked() throws Exception {
		signIn("13900070030");
		Mine_Myinfo_main p = start(Mine_Myinfo_main.class);
		// onSuccess is called directly with a Y reply that has no data, using request code 1 for
		// the profile reply; the sex and job pickers must still work after it.
		p.onSuccess("{\"returnCode\":\"Y\",\"returnMsg\":\"查询成功\"}", 1); // the profile reply, with no body
		click(p, R.id.mine_myinfo_sex_ll);
		pickItem(1);
		assertEquals("女", text(p, R.id.mine_myinfo_sex_value));
		click(p, R.id.mine_myinfo_job_ll);
		pickItem(0);
		assertEquals("学生", text(p, R.id.mine_myinfo_job_value));
	}

	@Test
	public void meTabViewMadeAgainAndLetGoWhenClosed() {
		ActivityController<Homepage> c = meTab();
		HomeTest.viewMadeAgain(c.get(), MyFragment.class);
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.mine_main_head).getVisibility());
		// The fragments are copied before destroy, so each can be checked afterwards: none may
		// stay registered on EventBus once the homepage is closed.
		List<Fragment> tabs = new ArrayList<>(c.get().getSupportFragmentManager().getFragments());
		c.pause().stop().destroy();
		for (Fragment f : tabs) {
			assertFalse(String.valueOf(f), f != null && EventBus.getDefault().isRegistered(f));
		}
	}
}
