/*
 * Checks the edge rules behind the plan screens under Robolectric: days left per product item,
 * which follow-up stage is current, refused start dates, a paused wear timer meeting a service
 * restart, and deleting a plan the server already dropped. Each test signs in, seeds server plans
 * through the statically imported PlansTest helpers and constants, then drives screens by clicks,
 * touches and dialogs. It reads back toasts, view texts and colours, the server's rows and the
 * phone's database.
 */
package com.valvitro.app;

import static com.valvitro.app.PlansTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valvitro.app.activity.Homepage;
import com.valvitro.app.activity.Plan_FuZhen;
import com.valvitro.app.activity.Plan_MyCare;
import com.valvitro.app.activity.Plan_Overdue;
import com.valvitro.app.activity.Plan_Overtime;
import com.valvitro.app.activity.Plan_Product;
import com.valvitro.app.bean.PlanProductBean;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.server.PlanExeServer;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/** The rules the plan jobs rest on, and their refused inputs and failed requests. */
public class PlanRulesTest extends AppTestBase {

	/** Days left: lens 540, care solution and box 90, protein 30; an expired or missing item is told apart. */
	@Test
	public void daysLeftPerProduct() {
		// Sign-in comes first, because seedProduct and the other seeds read the signed-in user's
		// id.
		signIn("13800000021");
		// Lens started 30 days ago is due at day(540-30), so 510 days left. Care solution started
		// 95 days ago gives day(90-95), so -5. With boxed false no lens-box instance is sent.
		// Protein cleaned 10 days ago leaves 30-10 = 20 days.
		seedProduct(30, 95, false, 10, -28, -21, 9, 100, 280);
		// Grid cell 0 opens the product assistant.
		Plan_Product p = fromHome(0, Plan_Product.class);
		assertEquals("隐形眼镜剩余有效期：510天", text(p, R.id.tv_pro_yinxing));
		assertEquals("护理液剩余有效期：-5天", text(p, R.id.tv_pro_huli));
		assertEquals("镜盒剩余有效期：为空", text(p, R.id.tv_pro_yanjing));
		assertEquals("距离下次除蛋白还有20天", text(p, R.id.tv_pro_danbai));
		// A care-solution row with a negative count reports expiry instead of opening its
		// reminder.
		click(p, R.id.rlayout_tixing_hly);
		assertEquals("产品已过期", lastToast());
		// With no box instance seeded, the box row finds no reminder plan to open.
		click(p, R.id.rlayout_tixing_yjh);
		assertEquals("无对应的过期提醒计划", lastToast());
	}

	/** The follow-up stage is the first visit not yet past (today counts); a missing date is skipped. */
	@Test
	public void followUpStage() {
		// Offsets +2 to +310: none is past, so the second-day visit (index 0) is current.
		assertStage(0, 2, 9, 40, 130, 310);
		// -5 is past and today (0) still counts, so the week visit (index 1) is current.
		assertStage(1, -5, 0, 30, 120, 300);
		// Every date is past, yet the one-year visit (index 4) is expected to hold the highlight.
		assertStage(4, -300, -290, -250, -160, -5);
		// With the week date nulled, the past second visit and the missing week are both passed
		// over, so the month visit at +30 must carry the highlight colour.
		PlanProductBean b = product(-5, 7, 30, 120, 300);
		b.setProduct_fuzhen_week_time(null);
		assertEquals(0xFF00CD0D, ((android.widget.TextView) fuZhen(b).findViewById(R.id.plan_fuzhen_month))
				.getCurrentTextColor());
	}

	/**
	 * Takes five day offsets in visit order: second, week, month, half-year, one-year. Fewer than
	 * five throw ArrayIndexOutOfBoundsException; extra values are ignored.
	 */
	static PlanProductBean product(int... days) {
		PlanProductBean b = new PlanProductBean();
		b.setProduct_fuzhen_second_time(day(days[0]));
		b.setProduct_fuzhen_week_time(day(days[1]));
		b.setProduct_fuzhen_month_time(day(days[2]));
		b.setProduct_fuzhen_halfyear_time(day(days[3]));
		b.setProduct_fuzhen_oneyear_time(day(days[4]));
		return b;
	}

	static Plan_FuZhen fuZhen(PlanProductBean b) {
		// The bean goes in as the planProductBean extra, the same extra the product assistant's
		// follow-up row sends.
		return start(Plan_FuZhen.class, new Intent(app(), Plan_FuZhen.class).putExtra("planProductBean", b));
	}

	static void assertStage(int stage, int... days) {
		// The same offsets build the bean and give the dates assertFuZhen expects.
		assertFuZhen(fuZhen(product(days)), stage, days);
	}

	/** The start date may not lie after today nor before the product's life; an accepted one is sent. */
	@Test
	public void refusedStartDates() {
		signIn("13800000023");
		// Runs only when tomorrow lies in the current year, so the test is skipped on a year's
		// last day.
		Assume.assumeTrue(LocalDate.now().plusDays(1).getYear() == LocalDate.now().getYear());
		Plan_Overdue add = start(Plan_Overdue.class, new Intent(app(), Plan_Overdue.class).putExtra("isAddPlan", true)
				.putExtra("listBean", catalogueBean(2, 4))); // 框架眼镜, 365 days
		// The add button opens the dialog holding the start-date field.
		click(add, R.id.plan_overdue_add_plan);
		Dialog d = dialogWith(R.id.plan_overdue_qidong_time);
		EditText date = (EditText) d.findViewById(R.id.plan_overdue_qidong_time);
		((EditText) d.findViewById(R.id.plan_overdue_input_time)).setText("7");
		// Tomorrow is refused, and the field is left empty.
		PlansTest.pickDate(date, day(1));
		assertEquals("选择的日期不能晚于今天", lastToast());
		assertEquals("", date.getText().toString());
		// A start 400 days back puts the 365-day expiry at day(-35), already past, so it is
		// refused too.
		PlansTest.pickDate(date, day(-400));
		assertEquals("选择的日期大于产品过期日期", lastToast());
		// Confirming without an accepted date is refused, and no row reaches the server.
		clickIn(d, R.id.jump_dialog_sure);
		assertEquals("请选择启动日期", lastToast());
		assertTrue(mine("plan").isEmpty());

		// Today is accepted, and the single sent row's remind time is the start plus 365 days.
		PlansTest.pickDate(date, day(0));
		clickIn(d, R.id.jump_dialog_sure);
		assertEquals(1, mine("plan").size());
		assertEquals(day(365), serverItem(KJGQ_ITEM).get("remindTime"));
	}

	/** A paused wear timer is not completed when the app's start brings the service back. */
	@Test
	public void pausedWearTimerIsNotCompleted() {
		signIn("13800000024");
		// A frame-glasses wear timer of 1 hour.
		seedPlans(inst(KJJ, KJJ_ITEM, "1"));
		// Grid cell 5 opens the plan list, and tapping row 0 opens the wear screen.
		Plan_MyCare my = fromHome(5, Plan_MyCare.class);
		touchRow((ListView) my.findViewById(R.id.plan_list), 0, 0);
		Plan_Overtime wear = next(my, Plan_Overtime.class);
		// Putting on and then pausing leaves the saved timer state paused.
		click(wear, R.id.plan_overtime_glass_iv);
		click(wear, R.id.plan_overtime_status_iv); // pause

		// A fresh home screen is started. The loop drains every queued service start and keeps the
		// last one, which must be the plan service.
		start(Homepage.class);
		Intent again = null;
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			again = i;
		}
		assertEquals("com.valvitro.app.planserver", again.getAction());
		// The service is created as a restarted one would be, and the clock runs 2 hours, past the
		// 1-hour limit. A paused timer must post no notification, stay paused and send no result.
		Robolectric.buildService(PlanExeServer.class).create();
		idleFor(2 * 3600000);
		settle();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertEquals(false, PlanDbUtils.queryPlanSaveBean(app(), KJJ).isPlanState());
		assertTrue(mine("result").isEmpty());
	}

	/** Deleting a plan the server no longer holds shows the server's answer and refreshes the list. */
	@Test
	public void deletingAPlanGoneFromTheServer() {
		signIn("13800000025");
		seedPlans(inst(EYE, EYE_ITEM, "20:30"));
		Plan_MyCare my = fromHome(2, Plan_MyCare.class);
		// The item is deleted on the server directly, as another phone would, while this list
		// still shows it.
		post("A06011605", "{\"userId\":\"" + userId() + "\",\"itemId\":\"" + EYE_ITEM + "\"}"); // another phone
		ListView lv = (ListView) my.findViewById(R.id.plan_list);
		// Swiping the row 250 px to the left reveals its remove button.
		touchRow(lv, 0, -250);
		click(my, R.id.id_remove);
		clickIn(dialogWith(R.id.jump_hint_yes), R.id.jump_hint_yes);
		// The server's answer is shown as a toast, and the refreshed list ends up empty.
		assertEquals("计划不存在", lastToast());
		assertEquals(0, lv.getAdapter().getCount());
		assertNull(serverItem(EYE_ITEM));
	}
}
