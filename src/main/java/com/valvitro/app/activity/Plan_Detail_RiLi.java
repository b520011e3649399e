/*
 * Month-by-month calendar of plan completion. onCreate merges completion records into statusByDate
 * and builds months from the month of the earliest record up to the current month. A ViewPager
 * then builds each month page on demand through MonthAdapter and monthView, opening on the current
 * month. Records come from the application object unless "loadLoca" is true or the application
 * holds none. In those cases the local database is queried by planTypeId.
 */
package com.valvitro.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanDetail_Complete;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.DensityUtil;
import com.valvitro.app.utils.ImageLoadTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划完成日历：按月翻页，"C" 完成的日子标绿，"N" 未完成的标红。
 * extras："planTypeId" 计划类型id；"loadLoca" 为 true 时读本地记录。
 */
public class Plan_Detail_RiLi extends BaseActivity {
	private static final int COLOR_C = Color.parseColor("#2BB673");
	private static final int COLOR_N = Color.parseColor("#D90000");
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** 日期("yyyy-MM-dd") → 状态 */
	private Map<String, String> statusByDate = new HashMap<String, String>();
	/** 每页一个月，存该月1号 */
	private List<Calendar> months = new ArrayList<Calendar>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_detail_rili_layout);
		updateHeadTitle("完成日历", true);
		ImageView plan_detail_user_img = (ImageView) findViewById(R.id.plan_detail_user_img);
		ImageLoadTool.disPlay(getMyLication().getUserInfo().getHeaderUrl(), plan_detail_user_img,
				R.drawable.icon_user_default);

		String planTypeId = getIntent().getStringExtra("planTypeId");
		List<PlanDetail_Complete> completes = getMyLication().getQueryPlandetail_Complete();
		// A non-null but empty cached list is used as is. Only null or the flag switches to
		// PlanDbUtils.
		if (getIntent().getBooleanExtra("loadLoca", false) || completes == null) {
			completes = PlanDbUtils.queryPlandetail_Complete(this, planTypeId);
		}

		// Starts at the current month and only ever moves earlier.
		Calendar first = monthOf(System.currentTimeMillis());
		for (PlanDetail_Complete complete : completes) {
			String date = complete.getPlanDate();
			// 同一天有多条时以完成为准
			if (!"C".equals(statusByDate.get(date))) {
				statusByDate.put(date, complete.getPlanStatus());
			}
			// A null result still records the status but does not widen the month range.
			String millis = DateUtil.fromDangHou_long(date);
			if (millis != null && Long.parseLong(millis) < first.getTimeInMillis()) {
				first = monthOf(Long.parseLong(millis));
			}
		}
		Calendar last = monthOf(System.currentTimeMillis());
		// The range is inclusive of both ends. An earliest record three months back gives four
		// pages. Each entry is cloned because first is mutated by add on the next line.
		while (!first.after(last)) {
			months.add((Calendar) first.clone());
			first.add(Calendar.MONTH, 1);
		}

		ViewPager vp_calendar = (ViewPager) findViewById(R.id.vp_calendar);
		vp_calendar.setAdapter(new MonthAdapter());
		// The last page is the current month.
		vp_calendar.setCurrentItem(months.size() - 1);
	}

	/**
	 * Takes the calendar from DateUtil.dayOf and moves it to day 1 of the same month. Both ends of
	 * the months range are built this way, so after() compares like values.
	 */
	private static Calendar monthOf(long millis) {
		Calendar calendar = DateUtil.dayOf(new Date(millis));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}

	private TextView cell(String text) {
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(15);
		// Zero width with weight 1 makes the seven cells in a row share its width equally. The
		// height is 40 dp.
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtil.dip2px(this, 40), 1));
		return tv;
	}

	/** 一个月的页面：标题、星期行、6行日期、图例 */
	private View monthView(Calendar month) {
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView title = cell(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 44)));
		page.addView(title);
		LinearLayout row = new LinearLayout(this);
		for (String w : WEEK) {
			row.addView(cell(w));
		}
		page.addView(row);

		Calendar day = (Calendar) month.clone();
		// DAY_OF_WEEK counts Sunday as 1, so this steps back to the Sunday that starts the first
		// row, matching WEEK. For example, a month starting on Wednesday (4) steps back 3 days.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		String today = DateUtil.fromDangQian_YMD(System.currentTimeMillis());
		// Six rows of seven cells (42 days) always cover a whole month. Cells outside the month
		// stay blank.
		for (int r = 0; r < 6; r++) {
			row = new LinearLayout(this);
			for (int c = 0; c < 7; c++) {
				TextView tv = cell("");
				if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
					tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
					// The formatted key must equal the record's planDate string exactly, or the
					// day shows no colour.
					String date = DateUtil.fromDangQian_YMD(day.getTimeInMillis());
					String status = statusByDate.get(date);
					if ("C".equals(status)) {
						tv.setBackgroundColor(COLOR_C);
						tv.setTextColor(Color.WHITE);
					} else if ("N".equals(status)) {
						tv.setBackgroundColor(COLOR_N);
						tv.setTextColor(Color.WHITE);
					}
					// Today is marked in bold whether or not it has a status.
					if (date.equals(today)) {
						tv.setTypeface(null, android.graphics.Typeface.BOLD);
					}
				}
				row.addView(tv);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			page.addView(row);
		}
		TextView legend = new TextView(this);
		legend.setPadding(0, DensityUtil.dip2px(this, 12), 0, 0);
		legend.setGravity(Gravity.CENTER);
		legend.setText("绿色：已完成    红色：未完成");
		page.addView(legend);
		return page;
	}

	/**
	 * Pages are built fresh in instantiateItem and removed in destroyItem. The page view itself is
	 * returned as the key, so isViewFromObject compares identity.
	 */
	private class MonthAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = monthView(months.get(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
