/*
 * Shows activity statistics. A hand-drawn line chart of 24 hourly values is added once in
 * onCreate. A pie chart and a seven-row list are rebuilt by showPie whenever the spinner picks
 * day, month or year. showPie reads seven durations from ChildDataSP and reorders day data into
 * pie order. It writes them into the shared seconds array that BingtuAdapter reads, then feeds
 * rounded percentages to a fresh PieChart3D01View.
 */
package com.valvitro.app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.engin.ChildDataSP;
import com.valvitro.app.view.PieChart3D01View;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子活动统计：24小时体力折线、日/月/年各项活动时长饼图与明细
 */
public class HomeHistoryData extends BaseActivity {
	/** 饼图顺序：学习、看电视、看3C、室内、户外、护眼计划、睡觉 */
	private static final String[] NAMES = { "学习", "看电视", "看3C产品", "室内活动", "户外活动", "护眼计划", "睡觉" };
	/**
	 * Indexed in parallel with NAMES. Both arrays and seconds must keep exactly seven entries,
	 * because the adapter and showPie use one index for all of them.
	 */
	private static final int[] COLORS = { R.color.home_study, R.color.home_tv, R.color.home_3c, R.color.home_shinei,
			R.color.home_huwai, R.color.home_hehu, R.color.home_shuijiao };
	/** 日记录的顺序为 室内、护眼计划、睡觉、电视、3C、学习、户外，换成饼图顺序用的下标 */
	private static final int[] DAY_ORDER = { 5, 3, 4, 0, 6, 1, 2 };

	private TextView homehisto_tongji_tv;
	private RelativeLayout home_ht_bingtu_rl;
	/**
	 * Durations in pie order, filled by showPie and read live by BingtuAdapter.getView. They are
	 * displayed divided by 60.
	 */
	private int[] seconds = new int[7];
	private BingtuAdapter bingtuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homehistory_data);
		updateHeadTitle("数据统计", true);
		homehisto_tongji_tv = (TextView) findViewById(R.id.homehisto_tongji_tv);
		home_ht_bingtu_rl = (RelativeLayout) findViewById(R.id.home_ht_bingtu_rl);
		((RelativeLayout) findViewById(R.id.home_ht_zhexian_rl))
				.addView(new TrendLineView(this, ChildDataSP.getLineHourdate(this)));
		bingtuAdapter = new BingtuAdapter();
		((ListView) findViewById(R.id.home_ht_bingtu_lv)).setAdapter(bingtuAdapter);

		Spinner spinner_data = (Spinner) findViewById(R.id.spinner_data);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "日", "月", "年" });
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_data.setAdapter(spinnerAdapter);
		spinner_data.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions 0, 1 and 2 map to showPie types 1, 2 and 3.
				showPie(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Draws the day view immediately, without waiting for the spinner callback.
		showPie(1);
	}

	/** type 1日 2月 3年 */
	private void showPie(int type) {
		List<?> list = ChildDataSP.getPieDaydate(this, type);
		int total = 0;
		for (int i = 0; i < 7; i++) {
			// Only day data is reordered through DAY_ORDER. Month and year lists are read in pie
			// order directly.
			int index = type == 1 ? DAY_ORDER[i] : i;
			// A null or too-short list yields 0 for that slot. Elements are read as Number, so any
			// numeric boxed type works.
			seconds[i] = list != null && list.size() > index ? ((Number) list.get(index)).intValue() : 0;
			total += seconds[i];
		}
		ArrayList<Integer> percents = new ArrayList<Integer>();
		for (int i = 0; i < 7; i++) {
			// Each percentage is rounded on its own, so the sum can miss 100. For example, seconds
			// 1, 1, 1 and four zeros give 33 each, a sum of 99. A zero total gives all zeros
			// instead of dividing by zero.
			percents.add(total == 0 ? 0 : Math.round(seconds[i] * 100f / total));
		}
		// Integer division truncates, so a total of 119 shows as 1.
		homehisto_tongji_tv.setText("合计：" + total / 60 + "分钟");
		// 每次换一个新的饼图
		PieChart3D01View pie = new PieChart3D01View(this);
		// Removing the old chart first keeps exactly one pie in the container.
		home_ht_bingtu_rl.removeAllViews();
		home_ht_bingtu_rl.addView(pie, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pie.setData(percents);
		// Refreshes the rows so they show the new seconds values.
		bingtuAdapter.notifyDataSetChanged();
	}

	/**
	 * Always exactly seven rows, one per NAMES entry. Each row's duration comes from seconds at
	 * the moment it is drawn.
	 */
	private class BingtuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are rebound every call: both the colour swatch and the text are
				// set each time.
				convertView = View.inflate(HomeHistoryData.this, R.layout.bingtu_item, null);
			}
			((ImageView) convertView.findViewById(R.id.bingtu_iv))
					.setBackgroundColor(getResources().getColor(COLORS[position]));
			((TextView) convertView.findViewById(R.id.bingtu_tv))
					.setText(NAMES[position] + "  " + seconds[position] / 60 + "分钟");
			return convertView;
		}
	}

	/** 24个整点的体力值(0-100)折线 */
	private static class TrendLineView extends View {
		/**
		 * Values are plotted on a 0 to 100 scale, one per hour.
		 */
		private final ArrayList<Float> data;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TrendLineView(Context context, ArrayList<Float> data) {
			super(context);
			this.data = data;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float pad = 24f;
			// Plot area inside a 24 px margin on every side.
			float w = getWidth() - 2 * pad;
			float h = getHeight() - 2 * pad;
			paint.setStrokeWidth(2f);
			paint.setColor(Color.GRAY);
			canvas.drawLine(pad, pad, pad, pad + h, paint);
			canvas.drawLine(pad, pad + h, pad + w, pad + h, paint);
			paint.setColor(Color.parseColor("#2BB673"));
			paint.setStrokeWidth(4f);
			// Each segment joins point i-1 to point i. The x step is w/23, so 24 points span the
			// full width. y maps 0 to the bottom axis and 100 to the top, so a value of 50 sits at
			// pad + h/2. With fewer than two points, no line is drawn.
			for (int i = 1; i < data.size(); i++) {
				canvas.drawLine(pad + (i - 1) * w / 23, pad + h - data.get(i - 1) / 100f * h,
						pad + i * w / 23, pad + h - data.get(i) / 100f * h, paint);
			}
		}
	}
}
