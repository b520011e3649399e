/*
 * Shows a bottom dialog with year, month and day wheels and reports the chosen date to a submit
 * callback. showDialog builds the wheels and positions them from the initial values. After every
 * scroll stop it calls updateWidget, which rewrites the title and rebuilds the day wheel to fit
 * the chosen month. The static currentYear is set by each showDialog call and read on each scroll
 * stop and at submit, so a year wheel index always maps to currentYear - 100 + index. Helpers for
 * screen size and dp conversion sit alongside.
 */
package com.valvitro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.utils.DeviceUtils;
import com.valvitro.app.view.wheel.NumericWheelAdapter;
import com.valvitro.app.view.wheel.OnWheelScrollListener;
import com.valvitro.app.view.wheel.WheelView;

import java.util.Calendar;

public class DatePickerDialog {
	private static final int TOTAL_YEAR_ITEM = 100;
	private static int currentYear = 0;
	
	public static void showDialog(Context context, int initYear, int initMonths, int initDays, boolean cancelable, 
			final OnSelectDateSubmitListener submitListener) {
		LayoutInflater factory = LayoutInflater.from(context);
		final Dialog selectDialog = new Dialog(context, R.style.dialog);
		final View textEntryView = factory.inflate(R.layout.dialog_select_date, null);
		final TextView tVTitle = (TextView) textEntryView.findViewById(R.id.tV_Select_Date_Title);
		
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);

		final WheelView year = (WheelView) textEntryView.findViewById(R.id.year);
		// The wheel runs from 100 years back up to the current year, so index 0 is currentYear -
		// 100 and index 100 is currentYear.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(currentYear - TOTAL_YEAR_ITEM, currentYear);
		year.setAdapter(yearAdapter);

		final WheelView month = (WheelView) textEntryView.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12, "%02d");
		month.setAdapter(monthAdapter);
		month.setCyclic(true);

		// day
		final WheelView day = (WheelView) textEntryView.findViewById(R.id.day);
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 31, "%02d");
		day.setAdapter(dayAdapter);
		day.setCyclic(true);
		
		// 增加滚动停止监听事件
		final OnWheelScrollListener listener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				updateWidget(year, month, day, tVTitle);
			}
		};
		// Converts the start year to a wheel index: an initYear 30 years before currentYear gives
		// 100 - 30 = 70, which submit maps back as currentYear - 100 + 70.
		year.setCurrentItem(TOTAL_YEAR_ITEM - (currentYear - initYear));
		year.addScrollingListener(listener);
		
		// initMonths is used directly as the index, where index 0 shows 01; submit adds 1 back.
		month.setCurrentItem(initMonths);
		month.addScrollingListener(listener);
		
		// initDays is one-based, so day 1 lands on index 0.
		day.setCurrentItem(initDays - 1);
		day.addScrollingListener(listener);
		
		// Runs once up front so that the title and the day range match the initial wheels before
		// any scroll.
		updateWidget(year, month, day, tVTitle);

		Window window = selectDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		
		// 提交所选日期按钮
		Button btnSubmit = (Button) textEntryView.findViewById(R.id.btn_Select_Date_Submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Month and day indices are zero-based, so one is added to each before reporting.
				submitListener.onSubmit(currentYear - TOTAL_YEAR_ITEM + year.getCurrentItem(), 
						month.getCurrentItem() + 1, day.getCurrentItem() + 1);
				selectDialog.dismiss();
			}
		});
		// 取消按钮
		Button btnCancel = (Button) textEntryView.findViewById(R.id.btn_Select_Date_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
			}
		});
		selectDialog.setContentView(textEntryView,
				new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT));
		selectDialog.setCancelable(cancelable);
		selectDialog.setCanceledOnTouchOutside(cancelable);
		selectDialog.show();
	}
	
	private static void updateWidget(WheelView year, WheelView month,
			WheelView day, TextView tVTitle) {
		String yearCharacter = "年";
		String monthCharacter = "月";
		String dayCharacter = "日";
		tVTitle.setText(new StringBuilder().append((currentYear - TOTAL_YEAR_ITEM + year.getCurrentItem()))
				.append(yearCharacter).append(String.format("%02d", month.getCurrentItem() + 1))
				.append(monthCharacter).append(String.format("%02d", day.getCurrentItem() + 1))
				.append(dayCharacter));
        Calendar calendar = Calendar.getInstance();  
        // 先定到1号，避免月份切换时日期溢出到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The year is computed the same way as at submit, and MONTH takes the zero-based wheel
        // index, which matches Calendar's zero-based months.
        calendar.set(Calendar.YEAR, currentYear - TOTAL_YEAR_ITEM + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());  
          
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);  
        // Replaces the day wheel with one sized to the real length of the chosen month, with a
        // null format.
        day.setAdapter(new NumericWheelAdapter(1, maxDays, null));   
        
        // Clamps the kept day to the new month: if day 31 is selected and the month switches to
        // one with 30 days, min(30, 31) = 30, which is index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);  
        day.setCurrentItem(curDay - 1, true);  
	}
	
	/**
	 * 获取屏幕的宽，高度
	 */
	public static Point getDisplayMetrics(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		// Width and height are read in pixels from the context's resource display metrics.
		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Point point = new Point(screenWidth, screenHeight);
		return point;
	}
	
	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds positive values to the nearest integer; for example,
		// 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public interface OnSelectDateSubmitListener{
		public void onSubmit(int year, int month, int day);
	}
}
