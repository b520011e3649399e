/*
 * Robolectric unit tests for rules the screens rely on: the local plan store in PlanDbUtils, the
 * reply-envelope parser, DateUtil's date shifts and comparisons, ProgressDialog's message and
 * ChildDataService's timers. Each test calls one class directly with the application context and
 * checks the values it reads back. The store tests save rows, query them by user, type, item and
 * instance ids, and then delete them. The service test uses real sleeps because the service counts
 * on its own timers.
 */
package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.valvitro.app.bean.PlanDetail_Complete;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.PlanSaveBean;
import com.valvitro.app.bean.Plan_Type;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.VoA02030101Out;
import com.valvitro.app.server.ChildDataService;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.List;

/** Rules the jobs rest on: the plan store (PlanDbUtils on the DbUtils stand-in), the reply envelope, date arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Application context passed to every store and preferences call.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds a plan row with only the fields the store's queries filter on.
	 */
	private static PlanListBean plan(String user, String type, String typeId, String itemId, String instId) {
		PlanListBean p = new PlanListBean();
		p.setUser_id(user);
		p.setPlanType(type);
		p.setPlanTypeId(typeId);
		p.setPlanDefineItemId(itemId);
		p.setPlanInstItemId(instId);
		return p;
	}

	@Test
	public void plansAreKeptPerUserFoundByTypeItemAndInstanceAndDeletedByItem() {
		PlanDbUtils.savePlanListBean(ctx, plan("u1", "1", "P1", "I1", "X1"));
		PlanDbUtils.savePlanListBean(ctx, plan("u1", "2", "P2", "I2", "X2"));
		PlanDbUtils.savePlanListBean(ctx, plan("u2", "1", "P1", "I3", "X3"));

		// Type 0 returns all of a user's plans, 2 for u1; type 2 narrows the result to the single
		// plan of that type.
		assertEquals(2, PlanDbUtils.queryPlanListBean(ctx, "u1", 0).size());
		List<PlanListBean> wear = PlanDbUtils.queryPlanListBean(ctx, "u1", 2);
		assertEquals(1, wear.size());
		assertEquals("P2", wear.get(0).getPlanTypeId());
		// This overload takes a type id and a user. queryPlanListBean_uuid looks a row up by
		// instance id and returns null when that instance belongs to another user.
		// queryPlanListBean_message looks a row up by define item id.
		assertEquals("X3", PlanDbUtils.queryPlanListBean(ctx, "P1", "u2").getPlanInstItemId());
		assertNull(PlanDbUtils.queryPlanListBean_uuid(ctx, "X1", "u2"));
		assertEquals("X1", PlanDbUtils.queryPlanListBean_uuid(ctx, "X1", "u1").getPlanInstItemId());
		assertEquals("P2", PlanDbUtils.queryPlanListBean_message(ctx, "I2", "u1").getPlanTypeId());

		// Deleting by item id removes only that row, whichever user owns it. After the delete with
		// a null item id, u2 has no plans left.
		PlanDbUtils.deletePlanListBean(ctx, "I2");
		assertEquals(1, PlanDbUtils.queryPlanListBean(ctx, "u1", 0).size());
		assertEquals(1, PlanDbUtils.queryPlanListBean(ctx, "u2", 0).size());
		PlanDbUtils.deletePlanListBean(ctx, null);
		assertTrue(PlanDbUtils.queryPlanListBean(ctx, "u2", 0).isEmpty());
	}

	@Test
	public void timerUpdatesWriteOnlyTheirColumnsAndDayMarksAreFoundByDateAndType() {
		PlanSaveBean s = new PlanSaveBean();
		s.setPlanTypeId("P2");
		s.setPlanStartTime(100L);
		s.setPlanTotalExeTime(5L);
		PlanDbUtils.savePlanSaveBean(ctx, s);
		s.setPlanStartTime(200L);
		s.setPlanTotalExeTime(999L);
		s.setPlanState(true);
		// updatePlanSaveBean_Starttime writes the start time and the state but not the total time.
		// After saving a total of 5 and updating with 999, the stored total stays 5;
		// updatePlanSaveBean_Totaltime then writes the 999.
		PlanDbUtils.updatePlanSaveBean_Starttime(ctx, s);
		PlanSaveBean kept = PlanDbUtils.queryPlanSaveBean(ctx, "P2");
		assertEquals(Long.valueOf(200), kept.getPlanStartTime());
		assertEquals(Long.valueOf(5), kept.getPlanTotalExeTime());
		assertTrue(kept.isPlanState());
		PlanDbUtils.updatePlanSaveBean_Totaltime(ctx, s);
		assertEquals(Long.valueOf(999), PlanDbUtils.queryPlanSaveBean(ctx, "P2").getPlanTotalExeTime());
		PlanDbUtils.deletePlanSaveBean(ctx, "P2");
		// After the delete, a query with a null type id finds nothing.
		assertNull(PlanDbUtils.queryPlanSaveBean(ctx, null));

		PlanDetail_Complete day = new PlanDetail_Complete();
		day.setPlanTypeId("P1");
		day.setPlanDate("2024-03-02");
		day.setPlanStatus("C");
		PlanDbUtils.savePlandetail_Complete(ctx, day);
		// Day marks match on both date and type, so the following day returns null.
		assertNull(PlanDbUtils.queryPlandetail_Complete_data(ctx, "2024-03-03", "P1"));
		assertEquals("C", PlanDbUtils.queryPlandetail_Complete_data(ctx, "2024-03-02", "P1").getPlanStatus());
		PlanDbUtils.deletePlandetail_Complete_data(ctx, "P1", "2024-03-02");
		assertTrue(PlanDbUtils.queryPlandetail_Complete(ctx, "P1").isEmpty());

		// the plan catalogue shipped in assets, copied by MyApplication at start
		List<Plan_Type> expiry = PlanDbUtils.queryPlan_type(ctx, "3");
		// Catalogue type 3 holds 5 entries, each carrying sts 3. Looking up a catalogue id returns
		// its plan name.
		assertEquals(5, expiry.size());
		for (Plan_Type t : expiry) {
			assertEquals("3", t.getSts());
		}
		assertEquals("护理液", PlanDbUtils.queryPlan_typeId(ctx, "db809da94b444832afdb80d3c6fdf8b1").getPlan_name());
	}

	@Test
	public void theReplyEnvelopeIsReadOnYOnNAndOnBrokenText() {
		BaseJsonParser p = BaseJsonParser.getBaseParser();
		BaseJsEntity<VoA02030101Out> y = p.parserDomain("{\"returnCode\":\"Y\",\"returnMsg\":\"查询成功\","
				+ "\"data\":{\"testRecords\":[{\"testRecordId\":\"r1\",\"title\":\"2024-01-10 验光数据\"}]}}",
				VoA02030101Out.class);
		// A Y reply parses its data into the requested domain type.
		assertTrue(y.getState());
		assertEquals("r1", y.getSingleDomain().getTestRecords().get(0).getTestRecordId());

		BaseJsEntity<String> empty = p.parserDomain("{\"returnCode\":\"Y\",\"returnMsg\":\"删除成功\"}", String.class);
		// A Y reply without data counts as success with no domain.
		assertTrue(empty.getState());
		assertNull(empty.getSingleDomain());

		BaseJsEntity<VoA02030101Out> n = p.parserDomain("{\"returnCode\":\"N\",\"returnMsg\":\"视力数据不存在\","
				+ "\"data\":{\"testRecords\":[]}}", VoA02030101Out.class);
		// An N reply is a failure that keeps the server's message and has no domain, even though
		// data is present.
		assertFalse(n.getState());
		assertEquals("视力数据不存在", n.getReturnMsg());
		assertNull(n.getSingleDomain());

		// Non-JSON text and a field of the wrong type both end as a failure with the parser's
		// fixed error message, rather than as an exception.
		for (String broken : new String[] { "<html>502</html>", "{\"returnCode\":\"Y\",\"data\":{\"testRecords\":5}}" }) {
			BaseJsEntity<VoA02030101Out> b = p.parserCollection(broken, VoA02030101Out.class);
			assertFalse(broken, b.getState());
			assertEquals("哎呀，解析出错啦！", b.getReturnMsg());
		}
	}

	@Test
	public void datesAreShiftedAndComparedFromMillisecondTextAndFromYmd() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Millisecond text for a late-evening time on the last day of a month, which shows that
		// the time of day is dropped before shifting.
		String jan31 = String.valueOf(f.parse("2024-01-31 22:30").getTime());
		// Day and month shifts accept millisecond text or year-month-day text and return
		// year-month-day. Adding a month to a 31st clamps to the next month's last day, 29 in a
		// leap year and 28 otherwise. Chaining through addMonthAfter_long keeps the clamped 29th
		// for the later months.
		assertEquals("2024-02-02", DateUtil.addDayAfter(jan31, 2));
		assertEquals("2024-02-29", DateUtil.addMonthAfter(jan31, 1));
		assertEquals("2023-02-28", DateUtil.addMonthAfter("2023-01-31", 1));
		assertEquals("2024-05-29", DateUtil.addMonthAfter(DateUtil.addMonthAfter_long(jan31, 1) + "", 3));
		assertEquals("2024-01-01", DateUtil.addDayAfter("2023-12-31", 1));
		// jianDayAfter goes back the given number of days across month and leap-day borders,
		// including a 540-day step that crosses more than a year.
		assertEquals("2024-02-29", DateUtil.jianDayAfter("2024-03-01", 1));
		assertEquals("2023-09-08", DateUtil.jianDayAfter("2025-03-01", 540));

		// from_bijiao_count gives the absolute gap in days, 29 in either order across a leap
		// February. With millisecond text it counts calendar days, so a late-evening time to the
		// next day's date counts as 1.
		assertEquals(29, DateUtil.from_bijiao_count("2024-02-01", "2024-03-01"));
		assertEquals(29, DateUtil.from_bijiao_count("2024-03-01", "2024-02-01"));
		assertEquals(1, DateUtil.from_bijiao_count(jan31, "2024-02-01"));

		// fromDangHou_long turns a day into millisecond text at local midnight. It passes
		// millisecond text through unchanged and returns null for a bare time of day.
		assertEquals(String.valueOf(f.parse("2024-03-01 00:00").getTime()), DateUtil.fromDangHou_long("2024-03-01"));
		assertEquals(jan31, DateUtil.fromDangHou_long(jan31));
		assertNull(DateUtil.fromDangHou_long("20:00"));
		// fromY_M_D keeps only the date part of its input; fromYMD renders a date with year, month
		// and day characters.
		assertEquals("2024-03-01", DateUtil.fromY_M_D("2024-03-01 08:00:00"));
		assertEquals("2024-01-31", DateUtil.fromY_M_D(jan31));
		assertEquals("2024年03月01日", DateUtil.fromYMD("2024-03-01"));
	}

	/** setMsg writes the text of the dialog it is called on, whichever create made it. */
	@Test
	public void progressDialogMessageGoesToItsOwnDialog() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The create overloads with and without a layout must each keep their own title view.
		ProgressDialog first = ProgressDialog.create(a, "上传中", R.layout.myprogress_layout);
		ProgressDialog second = ProgressDialog.create(a, "加载中");
		second.setMsg("加载完成");
		assertEquals("加载完成", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("上传中", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
	}

	/** Once the child-data service is destroyed its timers stop: the activity's seconds no longer count. */
	@Test
	public void childDataServiceStopsCountingWhenDestroyed() throws Exception {
		SharedPreferences p = ctx.getSharedPreferences("childconfig", Context.MODE_PRIVATE);
		// A timing flag of 1 makes the service count indoor seconds into power_spkey_indoor.
		p.edit().putInt("timing_flagkey", 1).commit();
		ServiceController<ChildDataService> s = Robolectric.buildService(ChildDataService.class).create();
		// After 1.5 s of running, some seconds are counted. The 300 ms after destroy let a tick
		// already in progress write its count before it is read, and 2.5 s later the value must be
		// unchanged.
		Thread.sleep(1500);
		s.destroy();
		Thread.sleep(300);
		int counted = p.getInt("power_spkey_indoor", 0);
		assertTrue(counted > 0);
		Thread.sleep(2500);
		assertEquals(counted, p.getInt("power_spkey_indoor", 0));
	}
}
