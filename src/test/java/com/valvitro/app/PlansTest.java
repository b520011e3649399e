/*
 * End-to-end Robolectric tests for the care-plan screens, one per user job: listing and adding
 * plans, eye-care and exercise plans, wear timers, lens expiry reminders, the product assistant,
 * follow-up dates, deletion, and reminders from the message centre. The static helpers are shared
 * with PlanRulesTest. inst and seedPlans build A06010401 requests that put plans on the server.
 * fromHome, touchRow, tapOn, dialogWith and pickDate drive the screens as a finger would. mine,
 * serverItem and localPlans read back the server's rows and the phone's plan table. Most tests
 * sign in first, because userId and every seed read the signed-in user.
 */
package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.database.sqlite.SQLiteDatabase;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitro.app.activity.Homepage;
import com.valvitro.app.activity.JumpWebView;
import com.valvitro.app.activity.MessageCenterActivity;
import com.valvitro.app.activity.Plan_Add;
import com.valvitro.app.activity.Plan_Detail;
import com.valvitro.app.activity.Plan_Detail_Complete;
import com.valvitro.app.activity.Plan_Detail_RiLi;
import com.valvitro.app.activity.Plan_FuZhen;
import com.valvitro.app.activity.Plan_MyCare;
import com.valvitro.app.activity.Plan_Notice_Switch;
import com.valvitro.app.activity.Plan_Overdue;
import com.valvitro.app.activity.Plan_Overtime;
import com.valvitro.app.activity.Plan_Product;
import com.valvitro.app.bean.PlanDetail_Complete;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.PlanProductBean;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.fragment.Plan_Detail_GifFragment;
import com.valvitro.app.server.PlanExeServer;
import com.valvitro.app.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.stream.Collectors;

/** Care plans (issue 12): one test per job, run from the home grid, the Me tab's list or a reminder. */
public class PlansTest extends AppTestBase {
	/**
	 * Fixed plan-type and item ids, used both to seed server plans and to find rows by itemId or
	 * plan type.
	 */
	static final String EYE = "29B801C146DD416391C5BEA14167C6BE", EYE_ITEM = "593986d089e74c1baf23d0b95d43662d";
	static final String EXERCISE = "F71FA0E8D3CC48ADB61296C851BD618F";
	static final String KJJ = "84d45717233e4570961cf7ca8d78625a", KJJ_ITEM = "8731594bc7bc479e9ce568d6e18d9ca5";
	static final String KJGQ = "f4a00156bbf1408abebd3c4f3776dbd1", KJGQ_ITEM = "b9dc438cd5b6435aae9e0bd66e76761e";
	static final String OK_WEAR_ITEM = "7b6e8a392cc6467991c477335b632b75", OK_OVERDUE_ITEM = "c07ce5ed28114c3297e5208c235d8e9e";
	static final String HLY = "db809da94b444832afdb80d3c6fdf8b1", HLY_ITEM = "90f1611bfb914619b7ba93f9d53c8b58";
	static final String YJH = "4bf0729765b245cab9056fc6f2f39158", YJH_ITEM = "2f9716e366a648c2ac77e6f4eaf81ba3";
	static final String DB = "0149a7ec3ffc473089ac1eae7330b95c", DB_ITEM = "3d8132beccb44570892b3c9931da712d";
	/**
	 * The five follow-up item ids in visit order. seedProduct pairs index i with fz[i], and
	 * assertFuZhen checks its five views in the same order.
	 */
	static final String[] FZ_ITEMS = { Plan_FuZhen.SECOND, Plan_FuZhen.WEEK, Plan_FuZhen.MONTH, Plan_FuZhen.HALFYEAR,
			Plan_FuZhen.ONEYEAR };

	// ------------------------------------------------------------ helpers

	static MyApplication app() {
		// Returns the application Robolectric built for the test, cast to the app's own class.
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static String userId() {
		// Needs a signed-in user; all seeding and reading is filtered by this id.
		return app().getUserInfo().getId();
	}

	/** "yyyy-MM-dd" n days from today. */
	static String day(int n) {
		// Evaluated on each call, so expected values follow the run's clock. The ISO form is what
		// the tests compare server remind times against.
		return LocalDate.now().plusDays(n).toString();
	}

	/** Opens the home grid's cell as the user taps it. */
	static <T extends Activity> T fromHome(int cell, Class<T> cls) {
		// Starts a new home screen on each call. The cell must be a laid-out child of the grid,
		// and its index is passed as both position and id.
		Homepage h = start(Homepage.class);
		AdapterView<?> gv = (AdapterView<?>) h.findViewById(R.id.gv);
		gv.performItemClick(gv.getChildAt(cell), cell, cell);
		return next(h, cls);
	}

	/** Taps (dx 0) or swipes (dx < 0) a list row with the finger. */
	static void touchRow(ListView lv, int pos, int dx) {
		// The row must be on screen: the child index is pos minus the first visible position, and
		// getChildAt gives null for a row out of view.
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		// The touch lands at 70% of the list's width, on the row's vertical middle.
		float x = lv.getWidth() * 0.7f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A swipe moves in two steps 50 ms apart, first to dx/2 and then to dx, so the list sees a
		// drag rather than a tap. dx/2 uses integer division, so -250 gives -125. The up event
		// ends at the moved x.
		if (dx != 0) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
		settle();
	}

	/** A finger's tap on the middle of the view, given to the screen's window as the touch screen gives it. */
	static void tapOn(Activity a, View v) {
		int[] at = new int[2];
		// Window coordinates are used because the events go to the activity and are hit-tested
		// through the whole window. A view covered by another would lose the tap, which
		// performClick would not check.
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** The last shown dialog that holds a view with this id. */
	static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches newest first, so when several shown dialogs hold the id, the latest one wins;
		// if none does, an AssertionError is thrown.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no dialog with " + id);
	}

	static void clickIn(Dialog d, int id) {
		d.findViewById(id).performClick();
		settle();
	}

	/** Types the four digits of Plan_Detail's time dialog and confirms. */
	static void typeTime(String hhmm) {
		// The string needs four characters, one per box. For example, "2030" puts 2, 0, 3, 0 into
		// the hour and minute boxes, which the eye-care test expects the server to receive as
		// 20:30.
		Dialog d = dialogWith(R.id.plan_detail_input_time_h1);
		int[] ids = { R.id.plan_detail_input_time_h1, R.id.plan_detail_input_time_h2, R.id.plan_detail_input_time_m1,
				R.id.plan_detail_input_time_m2 };
		for (int i = 0; i < 4; i++) {
			((EditText) d.findViewById(ids[i])).setText(hhmm.substring(i, i + 1));
		}
		clickIn(d, R.id.jump_dialog_sure);
	}

	/** Picks a date on the date wheels (opened by tapping the field) and submits. */
	static void pickDate(View field, String ymd) {
		// Tapping the field opens the wheels. The ISO string is then split into year, month and
		// day for the three-number pickDate overload.
		field.performClick();
		LocalDate date = LocalDate.parse(ymd);
		pickDate(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network this manager reports no connection; the offline tests use
		// this to reach the data stored on the phone.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** One plan instance of A06010401: plan id, then item id / time pairs. */
	static String inst(String planId, String... itemTimes) {
		// Fresh random UUIDs for the instance and for each item keep repeated seeds apart. Items
		// come as id/time pairs, so an odd count throws ArrayIndexOutOfBoundsException. For
		// example, inst(EYE, EYE_ITEM, "20:30") gives one instance holding a single item whose
		// itemExecuteTime is 20:30.
		StringBuilder b = new StringBuilder("{\"planInstId\":\"" + UUID.randomUUID() + "\",\"planId\":\"" + planId
				+ "\",\"itemExecuteTime\":[");
		for (int i = 0; i < itemTimes.length; i += 2) {
			b.append(i == 0 ? "" : ",").append("{\"planInstItemId\":\"").append(UUID.randomUUID())
					.append("\",\"planDefineItemId\":\"").append(itemTimes[i]).append("\",\"itemExecuteTime\":\"")
					.append(itemTimes[i + 1]).append("\"}");
		}
		return b.append("]}").toString();
	}

	static void seedPlans(String... insts) {
		// All instances go in one request, under the signed-in user.
		post("A06010401", "{\"userId\":\"" + userId() + "\",\"list\":[" + String.join(",", insts) + "]}");
	}

	/** An OK lens product as Plan_Overdue sends it, started lensDays ago, care solution and box careDays ago,
	 * protein last cleaned proteinDays ago (no box when boxed is false), follow-ups at the given day offsets. */
	static void seedProduct(int lensDays, int careDays, boolean boxed, int proteinDays, int... fz) {
		List<String> insts = new ArrayList<>();
		// Sends six instances, or five when boxed is false: a 2-hour wear timer, the lens due 540
		// days after its start, care solution and box due 90 days after theirs, the protein date
		// itself, and one instance for all five follow-ups. fz needs five offsets. For example,
		// lensDays 100 gives day(440).
		insts.add(inst(Constant.OK_OVERTIME_ID, OK_WEAR_ITEM, "2"));
		insts.add(inst(Constant.OK_OVERDUE_ID, OK_OVERDUE_ITEM, day(540 - lensDays)));
		insts.add(inst(HLY, HLY_ITEM, day(90 - careDays)));
		if (boxed) {
			insts.add(inst(YJH, YJH_ITEM, day(90 - careDays)));
		}
		insts.add(inst(DB, DB_ITEM, day(-proteinDays)));
		// Ten strings, filled as follow-up item id and then its date, for each of the five visits.
		String[] items = new String[10];
		for (int i = 0; i < 5; i++) {
			items[2 * i] = FZ_ITEMS[i];
			items[2 * i + 1] = day(fz[i]);
		}
		insts.add(inst(Plan_FuZhen.PLAN_FUZHEN_ID, items));
		seedPlans(insts.toArray(new String[0]));
	}

	static List<Map<String, Object>> mine(String kind) {
		// kind selects which server rows to read (plan or result in these tests), limited to the
		// signed-in user.
		return rowsWhere(kind, "userId", userId());
	}

	static Map<String, Object> serverItem(String itemId) {
		// Returns the first plan row with this item id, or null when the server has none; the
		// deletion checks rely on that null.
		return mine("plan").stream().filter(r -> itemId.equals(r.get("itemId"))).findFirst().orElse(null);
	}

	static List<PlanListBean> localPlans() {
		// The phone's stored plans for the user, read through the app's own database helper.
		return PlanDbUtils.queryPlanListBean(app(), userId(), 0);
	}

	// ------------------------------------------------------------ jobs

	/** Job 1: my plans joins A06011601 to the catalogue, shows each kind's time line, caches it, opens a row. */
	@Test
	public void myPlansListsEachKindAndOpensItsScreen() {
		signIn("13800000001");
		// Seeds an eye-care time, a 3-hour frame-glasses timer, and a frame-glasses expiry 360
		// days away (365 minus 5).
		seedPlans(inst(EYE, EYE_ITEM, "20:30"), inst(KJJ, KJJ_ITEM, "3"), inst(KJGQ, KJGQ_ITEM, day(365 - 5)));

		Plan_MyCare my = fromHome(2, Plan_MyCare.class);
		// Turns the ISO date into the screen's 年月日 form, keeping the zero-padded month and day.
		String today = day(0).replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日");
		// Rows appear in the seeded order, and the expiry row shows its start as today with 360
		// days left.
		assertEquals("我的计划 | 删除 | 远眺放松 | 每天 20:30 | 删除 | 框架眼镜佩戴佩戴计时 | " + today + " | 删除 | 框架眼镜过期提醒 | "
				+ today + " | 360 | 天 | 添加计划", screen(my));
		// All three rows are cached on the phone as well.
		assertEquals(3, localPlans().size());

		// Row 2, the expiry reminder, opens Plan_Overdue in edit mode. The extra's default here is
		// true, so reading false proves it was sent.
		touchRow((ListView) my.findViewById(R.id.plan_list), 2, 0);
		Intent i = shadowOf(my).getNextStartedActivity();
		assertEquals(Plan_Overdue.class.getName(), i.getComponent().getClassName());
		assertFalse(i.getBooleanExtra("isAddPlan", true));
		assertEquals(KJGQ, ((PlanListBean) i.getSerializableExtra("listBean")).getPlanTypeId());

		// offline: the cached rows, filtered by the grid cell's kind (4 = expiry)
		offline();
		Plan_MyCare expiry = fromHome(4, Plan_MyCare.class);
		assertEquals("过期提醒 | 删除 | 框架眼镜过期提醒 | " + today + " | 360 | 天 | 添加计划", screen(expiry));
	}

	/** Job 2: Plan_Add's three tabs come from the catalogue; a row opens its screen in add mode. */
	@Test
	public void addPlanShowsThreeCatalogueTabs() {
		signIn("13800000002");
		Plan_MyCare my = fromHome(2, Plan_MyCare.class);
		click(my, R.id.plan_add);
		Plan_Add add = next(my, Plan_Add.class);
		ViewPager vp = (ViewPager) add.findViewById(R.id.plan_add_viewpage);
		ListView[] tabs = { tab(add, 0), tab(add, 1), tab(add, 2) };
		// The three tabs hold 10, 1 and 5 catalogue rows.
		assertEquals(10, tabs[0].getAdapter().getCount());
		assertEquals("框架眼镜佩戴佩戴计时", texts(tabs[1].getAdapter().getView(0, null, tabs[1])).get(0));
		assertEquals(1, tabs[1].getAdapter().getCount()); // OKJ/RGPJ are not offered
		assertEquals(5, tabs[2].getAdapter().getCount());

		// The expiry header button moves the pager to page 2.
		click(add, R.id.plan_add_guoqi);
		assertEquals(2, vp.getCurrentItem());
		tapItem(tabs[1], 0);
		Intent i = shadowOf(add).getNextStartedActivity();
		assertEquals(Plan_Overtime.class.getName(), i.getComponent().getClassName());
		// The default is false, so reading true proves add mode was sent.
		assertTrue(i.getBooleanExtra("isAddPlan", false));
		assertEquals(KJJ, ((PlanListBean) i.getSerializableExtra("listBean")).getPlanTypeId());
	}

	/** Job 3: an eye-care plan is added with a time, its time edited, both stored; the calendar opens. */
	@Test
	public void eyeCarePlanAddEditAndCalendar() {
		signIn("13800000003");
		Plan_Add add = start(Plan_Add.class);
		tapItem(tab(add, 0), 0);
		Plan_Detail detail = next(add, Plan_Detail.class);
		String s = screen(detail);
		assertTrue(s, s.contains("远眺放松") && s.contains("远眺让睫状肌放松，缓解调节紧张。"));
		click(detail, R.id.btn_play);
		// Pressing play hides its own button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_play).getVisibility());

		// Adding asks for a time. The server gets 20:30, and the local row carries the server's
		// planInstItemId, which ties the two copies together.
		click(detail, R.id.plan_detail_addplan);
		typeTime("2030");
		assertEquals("20:30", serverItem(EYE_ITEM).get("remindTime"));
		assertEquals(1, localPlans().size());
		assertEquals(serverItem(EYE_ITEM).get("planInstItemId"), localPlans().get(0).getPlanInstItemId());
		// After the add, the plan list screen follows.
		Plan_MyCare my = next(detail, Plan_MyCare.class);

		touchRow((ListView) my.findViewById(R.id.plan_list), 0, 0);
		Plan_Detail edit = next(my, Plan_Detail.class);
		click(edit, R.id.tv_time);
		// Editing replaces the time in both copies instead of adding a second row.
		typeTime("0715");
		assertEquals("07:15", serverItem(EYE_ITEM).get("remindTime"));
		assertEquals(1, localPlans().size());
		assertEquals("07:15", localPlans().get(0).getPlanExeTime());

		// Drops whatever the edit started, so the next read sees only the calendar opened by the
		// title-bar icon.
		shadowOf(edit).getNextStartedActivity();
		click(edit, R.id.head_mune);
		Intent i = shadowOf(edit).getNextStartedActivity();
		assertEquals(Plan_Detail_RiLi.class.getName(), i.getComponent().getClassName());
		assertEquals(EYE, i.getStringExtra("planTypeId"));
	}

	/** Job 4: the calendar marks A06011604's done and stopped days per month and keeps them locally. */
	@Test
	public void completionCalendarMarksDoneAndStoppedDays() {
		signIn("13800000004");
		seedPlans(inst(EYE, EYE_ITEM, "20:30"));
		// The 15th exists in every month, which gives a done day on the earlier month's page.
		LocalDate earlier = LocalDate.now().minusMonths(1).withDayOfMonth(15);
		// Sends one done (C) record on that day and one stopped (N) record today.
		post("A06010701", "{\"userId\":\"" + userId() + "\",\"list\":[{\"itemId\":\"" + EYE_ITEM + "\",\"planId\":\""
				+ EYE + "\",\"complateSts\":\"C\",\"realExecuteDate\":\"" + earlier + " 08:00:00\"},{\"itemId\":\""
				+ EYE_ITEM + "\",\"planId\":\"" + EYE + "\",\"complateSts\":\"N\",\"realExecuteDate\":\"" + day(0)
				+ " 08:00:00\"}]}");

		Plan_MyCare my = fromHome(6, Plan_MyCare.class);
		touchRow((ListView) my.findViewById(R.id.plan_list), 0, 0);
		Plan_Detail detail = next(my, Plan_Detail.class);
		click(detail, R.id.head_mune);
		Plan_Detail_RiLi rili = next(detail, Plan_Detail_RiLi.class);
		ViewPager vp = (ViewPager) rili.findViewById(R.id.vp_calendar);
		// Two month pages are expected. The done and stopped days get different colours, and both
		// records are stored locally.
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(0xFF2BB673, dayColor(vp, earlier));
		assertEquals(0xFFD90000, dayColor(vp, LocalDate.now()));
		assertEquals(2, PlanDbUtils.queryPlandetail_Complete(app(), EYE).size());
	}

	/** The title bar's icon sits right of the back arrow: a finger on the icon opens the calendar, on the arrow closes. */
	@Test
	public void titleBarIconOpensItsScreenAndBackArrowCloses() {
		signIn("13800000012");
		seedPlans(inst(EYE, EYE_ITEM, "20:30"));
		// Grid cell 6 also lists the eye-care plan, so row 0 is that plan.
		Plan_MyCare my = fromHome(6, Plan_MyCare.class);
		touchRow((ListView) my.findViewById(R.id.plan_list), 0, 0);
		Plan_Detail detail = next(my, Plan_Detail.class);
		// The taps go through the window, so the icon must sit where no other title-bar view takes
		// the touch, and the arrow must close the screen without starting one.
		tapOn(detail, detail.findViewById(R.id.head_mune));
		assertEquals(Plan_Detail_RiLi.class.getName(), started(detail));
		tapOn(detail, detail.findViewById(R.id.head_back));
		assertNull(started(detail));
		assertTrue(detail.isFinishing());
	}

	/** The colour of the day's cell on its month's page (page: title, week row, 6 rows of days). */
	static int dayColor(ViewPager vp, LocalDate date) {
		// Only the pages the pager has already created are searched. Titles read year年month月, with
		// the month unpadded.
		for (int p = 0; p < vp.getChildCount(); p++) {
			ViewGroup page = (ViewGroup) vp.getChildAt(p);
			if (((TextView) page.getChildAt(0)).getText().toString().equals(date.getYear() + "年" + date.getMonthValue() + "月")) {
				// Weeks start on Sunday: getValue gives 1 for Monday up to 7 for Sunday, and % 7
				// turns Sunday into column 0. For example, in a month starting on Wednesday (3),
				// day 15 is cell 3 + 14 = 17, which is page child 2 + 17/7 = 4, column 17 % 7 = 3.
				int cell = date.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + date.getDayOfMonth() - 1;
				View v = ((ViewGroup) page.getChildAt(2 + cell / 7)).getChildAt(cell % 7);
				// A cell with no background reads as 0. A background that is not a ColorDrawable
				// throws ClassCastException.
				return v.getBackground() == null ? 0 : ((ColorDrawable) v.getBackground()).getColor();
			}
		}
		throw new AssertionError("no page for " + date);
	}

	/** Job 5: the exercise counts down; stopping early records "N", finishing records "C"; the calendar follows. */
	@Test
	public void exerciseRecordsStoppedThenDone() {
		signIn("13800000005");
		seedPlans(inst(EXERCISE, "00c22e88f82d4ab3b7f7bf2c58d1a38f", "20:30")); // six pages, two passes
		Plan_MyCare my = fromHome(2, Plan_MyCare.class);
		touchRow((ListView) my.findViewById(R.id.plan_list), 0, 0);
		Plan_Detail detail = next(my, Plan_Detail.class);

		// The first run is built by hand from the started intent, so that it can be torn down
		// later.
		click(detail, R.id.plan_detail_finish);
		ActivityController<Plan_Detail_Complete> first = Robolectric.buildActivity(Plan_Detail_Complete.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		Plan_Detail_Complete run = first.get();
		// The run opens with 5 seconds left in the section and one more pass to do.
		assertTrue(screen(run), screen(run).contains("本节剩余5秒 | 还需完成1次 | 1.按揉攒竹穴"));
		// Back asks whether to stop. Answering yes records N on the server and on the phone, opens
		// the calendar and finishes the run.
		run.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickIn(dialogWith(R.id.jump_hint_yes), R.id.jump_hint_yes);
		assertEquals("N", mine("result").get(0).get("complateSts"));
		assertEquals("N", PlanDbUtils.queryPlandetail_Complete_data(app(), day(0), EXERCISE).getPlanStatus());
		next(run, Plan_Detail_RiLi.class);
		assertTrue(run.isFinishing());
		// Destroying the first run keeps its countdown from ticking into the second run.
		first.pause().stop().destroy();

		click(detail, R.id.plan_detail_finish);
		run = next(detail, Plan_Detail_Complete.class);
		ViewPager pages = (ViewPager) run.findViewById(R.id.plan_detail_complete_vp);
		// Each page lasts 6 s: after 6 s the pager is on page 1, after 36 s it is back on page 0
		// with no passes left, and after 72 s both passes are done.
		idleFor(6000);
		assertEquals(1, pages.getCurrentItem());
		idleFor(30000);
		assertEquals(0, pages.getCurrentItem());
		assertTrue(screen(run), screen(run).contains("还需完成0次"));
		idleFor(36000);
		settle();
		// Only one result row remains for today, now C, so finishing replaces the earlier N. The
		// execute date is today at 08:00:00, not the moment the run finished.
		assertEquals(1, mine("result").size());
		assertEquals("C", mine("result").get(0).get("complateSts"));
		assertEquals(day(0) + " 08:00:00", mine("result").get(0).get("realExecuteDate"));
		List<PlanDetail_Complete> local = PlanDbUtils.queryPlandetail_Complete(app(), EXERCISE);
		assertEquals(1, local.size());
		assertEquals("C", local.get(0).getPlanStatus());
		// Completion opens the calendar, with today in the done colour.
		Plan_Detail_RiLi rili = next(run, Plan_Detail_RiLi.class);
		assertEquals(0xFF2BB673, dayColor((ViewPager) rili.findViewById(R.id.vp_calendar), LocalDate.now()));
	}

	/** Job 6: a wear plan added with hours; put on, pause, resume, stop ("N"); the service reminds when time is up. */
	@Test
	public void wearTimerRunsAndRemindsWhenTimeIsUp() {
		signIn("13800000006");
		Plan_Overtime add = start(Plan_Overtime.class, new Intent(app(), Plan_Overtime.class).putExtra("isAddPlan", true)
				.putExtra("listBean", catalogueBean(1, 0)));
		// In add mode the take-off icon opens the hours dialog; 1 hour is sent to the server and
		// stored locally as "1".
		click(add, R.id.plan_overtime_takeoff_iv);
		Dialog d = dialogWith(R.id.plan_overtime_input_time);
		((EditText) d.findViewById(R.id.plan_overtime_input_time)).setText("1");
		clickIn(d, R.id.jump_dialog_sure);
		assertEquals("1", serverItem(KJJ_ITEM).get("remindTime"));
		assertEquals("1", localPlans().get(0).getPlanExeTime());

		Plan_MyCare my = next(add, Plan_MyCare.class);
		touchRow((ListView) my.findViewById(R.id.plan_list), 0, 0);
		Plan_Overtime wear = next(my, Plan_Overtime.class);
		assertTrue(screen(wear), screen(wear).contains("戴上"));
		// Putting on saves a running state and starts the plan service. Pausing clears the state
		// and stops the service, and resuming starts it again.
		click(wear, R.id.plan_overtime_glass_iv);
		assertTrue(PlanDbUtils.queryPlanSaveBean(app(), KJJ).isPlanState());
		assertEquals("com.valvitro.app.planserver", shadowOf(app()).getNextStartedService().getAction());
		click(wear, R.id.plan_overtime_status_iv); // pause
		assertFalse(PlanDbUtils.queryPlanSaveBean(app(), KJJ).isPlanState());
		assertEquals("com.valvitro.app.planserver", shadowOf(app()).getNextStoppedService().getAction());
		click(wear, R.id.plan_overtime_status_iv); // resume
		assertTrue(PlanDbUtils.queryPlanSaveBean(app(), KJJ).isPlanState());
		assertNotNull(shadowOf(app()).getNextStartedService());
		// Stopping early and confirming removes the saved state and sends N.
		click(wear, R.id.plan_overtime_glass_iv); // stop
		clickIn(dialogWith(R.id.jump_hint_yes), R.id.jump_hint_yes);
		assertNull(PlanDbUtils.queryPlanSaveBean(app(), KJJ));
		assertEquals("N", mine("result").get(0).get("complateSts"));

		// The created service runs 61 minutes, past the 1 hour. It posts a notification that opens
		// the plan list, sends C in place of the N, and removes the saved state.
		click(wear, R.id.plan_overtime_glass_iv); // put on again; the service times it
		Robolectric.buildService(PlanExeServer.class).create();
		idleFor(61 * 60000);
		settle();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("框架眼镜佩戴佩戴时间到了", shadowOf(n).getContentText());
		assertEquals(Plan_MyCare.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("C", mine("result").get(0).get("complateSts"));
		assertNull(PlanDbUtils.queryPlanSaveBean(app(), KJJ));
		click(wear, R.id.plan_overtime_status_iv); // the screen's own ticker stops
	}

	/** The list of Plan_Add's tab. */
	static ListView tab(Plan_Add add, int t) {
		// Reads Plan_Add's private list of tab views by reflection; each tab view holds its own
		// list.
		return (ListView) ReflectionHelpers.<List<View>>getField(add, "viewpage_views").get(t).findViewById(R.id.plan_add_lv);
	}

	/** A catalogue row as Plan_Add hands it on (tab, row). */
	static PlanListBean catalogueBean(int t, int row) {
		// Starts a fresh Plan_Add on each call and returns the live adapter's item.
		return (PlanListBean) tab(start(Plan_Add.class), t).getAdapter().getItem(row);
	}

	/** Adds an OK lens product started 10 days ago on the expiry reminder's add screen, as Plan_Add opens it. */
	static Plan_Overdue addOkLens() {
		// Tab 2, row 0 is the lens expiry entry. The dialog gets its input field filled and a
		// start date 10 days back, so the lens becomes due at day(530).
		Plan_Overdue add = start(Plan_Overdue.class, new Intent(app(), Plan_Overdue.class).putExtra("isAddPlan", true)
				.putExtra("listBean", catalogueBean(2, 0)));
		click(add, R.id.plan_overdue_add_plan);
		Dialog d = dialogWith(R.id.plan_overdue_qidong_time);
		((EditText) d.findViewById(R.id.plan_overdue_input_time)).setText("7");
		pickDate(d.findViewById(R.id.plan_overdue_qidong_time), day(-10));
		clickIn(d, R.id.jump_dialog_sure);
		return add;
	}

	/** Job 7: an OK lens expiry reminder sends the whole set in one A06010401 and stores product and dates. */
	@Test
	public void expiryReminderAddsLensProductWithCompanions() {
		signIn("13800000007");
		Plan_Overdue add = addOkLens();
		assertTrue(screen(add), screen(add).contains("塑形镜过期提醒"));

		List<Map<String, Object>> rows = mine("plan");
		// Ten rows: wear, lens, care solution, lens box, protein and the five follow-ups.
		assertEquals(10, rows.size());
		assertEquals("2", serverItem(OK_WEAR_ITEM).get("remindTime"));
		assertEquals(day(530), serverItem(OK_OVERDUE_ITEM).get("remindTime"));
		// Care solution and box are due 90 days from today rather than from the lens start, and
		// protein is due today.
		assertEquals(day(90), serverItem(HLY_ITEM).get("remindTime"));
		assertEquals(day(90), serverItem(YJH_ITEM).get("remindTime"));
		assertEquals(day(0), serverItem(DB_ITEM).get("remindTime"));
		assertEquals(day(2), serverItem(Plan_FuZhen.SECOND).get("remindTime"));
		assertEquals(day(9), serverItem(Plan_FuZhen.WEEK).get("remindTime"));
		// All five follow-ups share a single instance.
		assertEquals(serverItem(Plan_FuZhen.SECOND).get("planInstId"), serverItem(Plan_FuZhen.ONEYEAR).get("planInstId"));
		assertEquals(4, localPlans().size()); // lens wear, lens, care solution, lens box
		// The stored product keeps the same follow-up dates the server got.
		PlanProductBean product = PlanDbUtils.queryProduct(app(), userId()).get(0);
		assertEquals("1", product.getProduct_type());
		assertEquals(day(2), product.getProduct_fuzhen_second_time());
		assertEquals(day(9), product.getProduct_fuzhen_week_time());
		assertEquals(serverItem(Plan_FuZhen.ONEYEAR).get("remindTime"), product.getProduct_fuzhen_oneyear_time());

		// the existing reminder: days left and the ring; a second lens product is refused
		Plan_Overdue shown = start(Plan_Overdue.class, new Intent(app(), Plan_Overdue.class).putExtra("isAddPlan", true)
				.putExtra("listBean", catalogueBean(2, 0)));
		// Once a lens product exists, the same add screen shows it: 530 days left, with a ring of
		// max 540 and progress 10, the days already used.
		assertEquals("530", text(shown, R.id.plan_overtime_count));
		View ring = shown.findViewById(R.id.plan_overtime_pr);
		assertEquals(540, (int) ReflectionHelpers.getField(ring, "max"));
		assertEquals(10, (int) ReflectionHelpers.getField(ring, "progress"));
		// Row 1 is a second lens product; adding it is refused, and no further rows are sent.
		Plan_Overdue rgp = start(Plan_Overdue.class, new Intent(app(), Plan_Overdue.class).putExtra("isAddPlan", true)
				.putExtra("listBean", catalogueBean(2, 1)));
		click(rgp, R.id.plan_overdue_add_plan);
		assertEquals("当前已有角膜塑形镜佩戴产品", lastToast());
		assertEquals(10, mine("plan").size());
	}

	/** Right after a lens product is added, the product assistant's care-solution and lens-box rows open their own
	 * reminders (the plan list, which syncs the phone's copy, not opened first). */
	@Test
	public void productAssistantRowsOpenRightAfterTheLensIsAdded() {
		signIn("13800000013");
		addOkLens();
		// The product screen opens straight after the add, without going through the plan list.
		Plan_Product p = fromHome(0, Plan_Product.class);
		click(p, R.id.rlayout_tixing_hly);
		Plan_Overdue hly = next(p, Plan_Overdue.class);
		assertTrue(screen(hly), screen(hly).contains("护理液过期提醒"));
		click(p, R.id.rlayout_tixing_yjh);
		Plan_Overdue box = next(p, Plan_Overdue.class);
		assertTrue(screen(box), screen(box).contains("镜盒过期提醒"));
	}

	/** An existing wear timer's hours, edited from its title bar, are kept on the phone: the next put-on times them. */
	@Test
	public void editedWearHoursAreKeptOnThePhone() {
		signIn("13800000014");
		seedPlans(inst(KJJ, KJJ_ITEM, "3"));
		Plan_MyCare my = fromHome(2, Plan_MyCare.class); // syncs the local plans
		touchRow((ListView) my.findViewById(R.id.plan_list), 0, 0);
		Plan_Overtime wear = next(my, Plan_Overtime.class);
		// The title-bar icon of an existing wear timer reopens the hours dialog; 2 replaces 3 on
		// the server and in the single local row.
		click(wear, R.id.head_mune);
		Dialog d = dialogWith(R.id.plan_overtime_input_time);
		((EditText) d.findViewById(R.id.plan_overtime_input_time)).setText("2");
		clickIn(d, R.id.jump_dialog_sure);
		assertEquals("2", serverItem(KJJ_ITEM).get("remindTime"));
		assertEquals(1, localPlans().size());
		assertEquals("2", localPlans().get(0).getPlanExeTime());

		// A new add-mode screen finds the edited hours. Putting on saves 2 × 3,600,000 = 7,200,000
		// ms, and the ring's max is 720,000, a tenth of that.
		Plan_Overtime again = start(Plan_Overtime.class, new Intent(app(), Plan_Overtime.class)
				.putExtra("isAddPlan", true).putExtra("listBean", catalogueBean(1, 0)));
		click(again, R.id.plan_overtime_glass_iv);
		assertEquals(2 * 3600000L, (long) PlanDbUtils.queryPlanSaveBean(app(), KJJ).getPlanExeTime());
		assertEquals(2 * 60 * 6000, (int) ReflectionHelpers.getField(again.findViewById(R.id.plan_overtime_pr), "max"));
	}

	/** Job 8: the product assistant shows days left per item, the follow-up date, guides, and cleans protein. */
	@Test
	public void productAssistantShowsDaysLeftAndCleansProtein() {
		signIn("13800000008");
		// Lens 100 days in leaves 440 days; care solution and box 10 days in leave 80. Protein
		// cleaned 40 days ago is past 30, so a dialog asks for cleaning. Follow-ups at -20 and -13
		// are past, so the month visit at +5 is the date shown.
		seedProduct(100, 10, true, 40, -20, -13, 5, 100, 280);
		fromHome(2, Plan_MyCare.class); // syncs the local plans

		Plan_Product p = fromHome(0, Plan_Product.class);
		assertEquals("隐形眼镜剩余有效期：440天", text(p, R.id.tv_pro_yinxing));
		assertEquals("护理液剩余有效期：80天", text(p, R.id.tv_pro_huli));
		assertEquals("镜盒剩余有效期：80天", text(p, R.id.tv_pro_yanjing));
		assertEquals("您的复诊日期是" + day(5).replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日"),
				text(p, R.id.plan_produce_time));
		assertEquals("蛋白已过期，需要清洗蛋白", ((TextView) dialogWith(R.id.jump_hint_title).findViewById(R.id.jump_hint_title))
				.getText().toString());

		// The care-solution row opens its own reminder, and the follow-up row hands its bean to
		// the follow-up screen.
		click(p, R.id.rlayout_tixing_hly);
		Intent i = shadowOf(p).getNextStartedActivity();
		assertEquals(Plan_Overdue.class.getName(), i.getComponent().getClassName());
		assertEquals(HLY, ((PlanListBean) i.getSerializableExtra("listBean")).getPlanTypeId());
		click(p, R.id.llayout_fuzhen);
		i = shadowOf(p).getNextStartedActivity();
		assertEquals(day(5), ((PlanProductBean) i.getSerializableExtra("planProductBean")).getProduct_fuzhen_month_time());
		// The guide buttons start web pages. Switching to RGP empties the lens line, since the
		// seeded product is an OK lens.
		click(p, R.id.btn_direct);
		assertEquals("http://www.lenscare.example/OK/", shadowOf(p).getNextStartedActivity().getStringExtra("loadUrl"));
		click(p, R.id.btn_rgp);
		assertEquals("隐形眼镜剩余有效期：为空", text(p, R.id.tv_pro_yinxing));
		click(p, R.id.plan_product_peidai_ll);
		i = shadowOf(p).getNextStartedActivity();
		assertEquals(JumpWebView.class.getName(), i.getComponent().getClassName());
		assertEquals("http://www.lenscare.example/RGP/step4.html", i.getStringExtra("loadUrl"));

		// Back on OK, cleaning now moves the protein date to today, shows success and closes the
		// screen.
		click(p, R.id.btn_ok);
		clickIn(dialogWith(R.id.jump_hint_yes), R.id.jump_hint_yes); // 马上清洗
		assertEquals(day(0), serverItem(DB_ITEM).get("remindTime"));
		assertEquals("清洗成功", lastToast());
		assertTrue(p.isFinishing());
	}

	/** Job 9: the follow-up screen (from a reminder, no bean) shows the five dates and the current stage. */
	@Test
	public void followUpDatesShowFiveDatesAndStage() {
		signIn("13800000009");
		seedProduct(30, 30, true, 0, -28, -21, 9, 100, 280);
		// Opened from a reminder's plan id with no bean: -28 and -21 are past, so the visit at +9
		// is current (stage 2).
		Plan_Notice_Switch sw = start(Plan_Notice_Switch.class,
				new Intent(app(), Plan_Notice_Switch.class).putExtra("planId", Plan_FuZhen.WEEK));
		Plan_FuZhen fz = next(sw, Plan_FuZhen.class);
		assertFuZhen(fz, 2, -28, -21, 9, 100, 280);

		offline(); // the product the online visit stored
		sw = start(Plan_Notice_Switch.class, new Intent(app(), Plan_Notice_Switch.class).putExtra("planId",
				Plan_FuZhen.PLAN_FUZHEN_ID));
		assertFuZhen(next(sw, Plan_FuZhen.class), 2, -28, -21, 9, 100, 280);
	}

	/**
	 * Each of the five views must end with its date. Only the stage's view has the colour
	 * 0xFF00CD0D, and all the others have 0xFF999999.
	 */
	static void assertFuZhen(Plan_FuZhen fz, int stage, int... days) {
		int[] ids = { R.id.plan_fuzhen_second, R.id.plan_fuzhen_week, R.id.plan_fuzhen_month, R.id.plan_fuzhen_salfyear,
				R.id.plan_fuzhen_year };
		for (int i = 0; i < 5; i++) {
			TextView tv = (TextView) fz.findViewById(ids[i]);
			assertTrue(tv.getText().toString(), tv.getText().toString().endsWith("复诊日期：" + day(days[i])));
			assertEquals(i == stage ? 0xFF00CD0D : 0xFF999999, tv.getCurrentTextColor());
		}
	}

	/** Job 10: swiping a plan away deletes it (A06011605); a lens product takes its companions along. */
	@Test
	public void deletePlanRemovesItAndProductCompanions() {
		signIn("13800000010");
		seedPlans(inst(EYE, EYE_ITEM, "20:30"));
		// The product's follow-ups are in the future. The list shows five rows, without the
		// protein or follow-up plans.
		seedProduct(10, 10, true, 0, 2, 9, 40, 130, 310);
		Plan_MyCare my = fromHome(2, Plan_MyCare.class);
		ListView lv = (ListView) my.findViewById(R.id.plan_list);
		assertEquals(5, lv.getAdapter().getCount()); // eye care, OK wear, OK expiry, care solution, box

		// Deleting the eye-care row removes it from the server and from the list.
		touchRow(lv, 0, -250);
		click(my, R.id.id_remove);
		clickIn(dialogWith(R.id.jump_hint_yes), R.id.jump_hint_yes);
		assertNull(serverItem(EYE_ITEM));
		assertEquals(4, lv.getAdapter().getCount());

		// After the shift, the OK expiry reminder is row 1. Its dialog warns that the whole
		// product goes: the wear, lens, protein and follow-up rows leave the server, care solution
		// and box remain in that order, and the phone's product is removed.
		touchRow(lv, 1, -250); // the OK expiry reminder
		lv.getChildAt(1).findViewById(R.id.id_remove).performClick();
		Dialog d = dialogWith(R.id.jump_hint_title);
		assertEquals("是否删除过期计划,确定将会删除此系类的产品", ((TextView) d.findViewById(R.id.jump_hint_title)).getText());
		clickIn(d, R.id.jump_hint_yes);
		assertEquals(List.of(HLY_ITEM, YJH_ITEM), mine("plan").stream().map(r -> r.get("itemId")).collect(Collectors.toList()));
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(2, localPlans().size());
		assertTrue(PlanDbUtils.queryProduct(app(), userId()).isEmpty());
	}

	/** Job 11: a plan reminder from the message centre opens that plan's screen. */
	@Test
	public void reminderOpensItsPlan() {
		signIn("13800000011");
		seedPlans(inst(EYE, EYE_ITEM, "20:30"));
		fromHome(2, Plan_MyCare.class); // the plan is on this phone
		MessageCenterActivity mc = start(MessageCenterActivity.class);
		click(mc, R.id.tv_user);
		// Clicks go to the list inside the pull-to-refresh view; position 1 is passed as both
		// position and id.
		ListView lv = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) mc
				.findViewById(R.id.refreshListView_user)).getRefreshableView();
		lv.performItemClick(null, 1, 1);
		Plan_Notice_Switch sw = next(mc, Plan_Notice_Switch.class);
		// The switch screen forwards to the plan's detail screen in edit mode, with the plan's
		// bean.
		Intent i = shadowOf(sw).getNextStartedActivity();
		assertEquals(Plan_Detail.class.getName(), i.getComponent().getClassName());
		assertFalse(i.getBooleanExtra("isAddPlan", true));
		assertEquals(EYE, ((PlanListBean) i.getSerializableExtra("listBean")).getPlanTypeId());
	}

	private static boolean playing(Plan_Detail_GifFragment f) {
		// Reads the fragment's private GIF drawable by reflection.
		return ReflectionHelpers.<pl.droidsonroids.gif.GifDrawable>getField(f, "gifDrawable").isRunning();
	}

	/**
	 * Started from a hand-made bean, the first page's GIF plays. While paused for 2 minutes the
	 * countdown text stays and no result is sent. After resuming, 36 s of six 6 s pages bring the
	 * pager back to page 0, with only the first page playing.
	 */
	@Test
	public void exerciseStartsItsFirstPageAndWaitsWhileAway() {
		signIn("13800000021");
		PlanListBean b = new PlanListBean();
		b.setPlanTypeId(EXERCISE);
		b.setPlanTypeName("眼保健操");
		ActivityController<Plan_Detail_Complete> c = Robolectric.buildActivity(Plan_Detail_Complete.class,
				new Intent(app(), Plan_Detail_Complete.class).putExtra("listBean", b)).setup();
		settle();
		Plan_Detail_GifFragment[] pages = ReflectionHelpers.getField(c.get(), "fragments");
		assertTrue(playing(pages[0]));
		String left = text(c.get(), R.id.tv_time);
		c.pause();
		idleFor(120000);
		assertEquals(left, text(c.get(), R.id.tv_time));
		assertTrue(mine("result").isEmpty());
		c.resume();
		idleFor(36000); // one pass of six pages: back on the first
		assertEquals(0, ((ViewPager) c.get().findViewById(R.id.plan_detail_complete_vp)).getCurrentItem());
		assertTrue(playing(pages[0]));
		assertFalse(playing(pages[5]));
	}

	@Test
	public void aPlanTheCatalogueLacksShowsTheSavedPlans() {
		signIn("13800000022");
		seedPlans(inst(EYE, EYE_ITEM, "20:30"));
		fromHome(2, Plan_MyCare.class); // the plan is saved on this phone
		seedPlans(inst(HLY, HLY_ITEM, day(30)));
		SQLiteDatabase db = app().openOrCreateDatabase("plan_type_db.db", 0, null);
		db.execSQL("DELETE FROM plan_type WHERE plan_id = ?", new Object[] { HLY });
		db.close();
		Plan_MyCare my = fromHome(2, Plan_MyCare.class);
		assertEquals(1, ((ListView) my.findViewById(R.id.plan_list)).getAdapter().getCount());
	}

	@Test
	public void wearTimerEndsWithItsScreen() {
		signIn("13800000023");
		PlanListBean b = catalogueBean(1, 0);
		b.setPlanExeTime("1");
		b.setUser_id(userId());
		PlanDbUtils.savePlanListBean(app(), b);
		ActivityController<Plan_Overtime> c = Robolectric.buildActivity(Plan_Overtime.class,
				new Intent(app(), Plan_Overtime.class).putExtra("listBean", b)).setup();
		click(c.get(), R.id.plan_overtime_glass_iv);
		Timer t = ReflectionHelpers.getField(c.get(), "timer");
		c.pause().stop().destroy();
		try {
			t.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			throw new AssertionError("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void exerciseScreenMadeAgainKeepsItsPicture() {
		PlanListBean b = new PlanListBean();
		b.setPlanTypeId("29B801C146DD416391C5BEA14167C6BE");
		b.setPlanTypeName("护眼");
		b.setBuzou("1.");
		ActivityController<Plan_Detail_Complete> c = Robolectric.buildActivity(Plan_Detail_Complete.class,
				new Intent(app(), Plan_Detail_Complete.class).putExtra("listBean", b)).setup();
		c.recreate();
		settle();
		assertNotNull(c.get().findViewById(R.id.gifView).getBackground());
		assertFalse(c.get().isFinishing());
	}
}
