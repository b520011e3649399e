/*
 * Reads and resets timing and stamina figures kept in the "childconfig" preferences through
 * SharepreferenceTools. The getters build chart data: 24 hourly floats for a line chart, and seven
 * per-category integers for a pie chart. ClearLineHourdate zeroes the daily figures. Each method
 * clears ChildDataService.isrun before touching the preferences and sets it back to true when
 * done. Two static fields hold in-memory values that ClearLineHourdate also resets.
 */
package com.valvitro.app.engin;

import android.content.Context;

import com.valvitro.app.server.ChildDataService;
import com.valvitro.app.utils.Constant;

import java.util.ArrayList;

/**
 * 计时详细数据记录
 * 
 */

public class ChildDataSP {
	/**
	 * Counter whose stored value minus one prefixes the day-data key read by getPieDaydate type 1.
	 */
	public static final String countkey="timing_countkey"; //计时次数记录
	public static final String Time_Daydatakey="time_daydatakey"; //每天时间记录key
	public static final String Time_sp_timingflagkey="timing_flagkey";
	/**
	 * Prefix for 24 hourly keys, suffixed 0 to 23, for example "power_spkey_hour5".
	 */
	public static final String Power_Spkey_Hour = "power_spkey_hour"; // 当前时刻数据
	public static final String Power_Spkey_Hour_Yesterday = "power_spkey_hour"; // 昨天时刻数据
	public static final String Power_Spkey_Total = "power_spkey_total"; // Power_total最大体力值
	/**
	 * Per-category counters; these seven are the only category keys ClearLineHourdate zeroes.
	 */
	public static final String Time_Spkey_Study ="power_spkey_study"; //今日学习时间
	public static final String Time_Spkey_TV ="power_spkey_tv";
	public static final String Time_Spkey_Sleep ="power_spkey_sleep";
	public static final String Time_Spkey_3C="power_spkey_3c";
	public static final String Time_Spkey_Indoor="power_spkey_indoor";
	public static final String Time_Spkey_Outdoor="power_spkey_outdoor";
	public static final String Time_Spkey_Plain="power_spkey_plain";
	
	/**
	 * Category counters read by getPieDaydate type 2.
	 */
	public static final String Time_SpkeyM_Study ="power_spkeym_study";
	public static final String Time_SpkeyM_TV ="power_spkeym_tv";
	public static final String Time_SpkeyM_Sleep ="power_spkeym_sleep";
	public static final String Time_SpkeyM_3C="power_spkeym_3c";
	public static final String Time_SpkeyM_Indoor="power_spkeym_indoor";
	public static final String Time_SpkeyM_Outdoor="power_spkeym_outdoor";
	public static final String Time_SpkeyM_Plain="power_spkeym_plain";
	
	/**
	 * Category counters read by getPieDaydate type 3.
	 */
	public static final String Time_SpkeyY_Study ="power_spkeyy_study";
	public static final String Time_SpkeyY_TV ="power_spkeyy_tv";
	public static final String Time_SpkeyY_Sleep ="power_spkeyy_sleep";
	public static final String Time_SpkeyY_3C="power_spkeyy_3c";
	public static final String Time_SpkeyY_Indoor="power_spkeyy_indoor";
	public static final String Time_SpkeyY_Outdoor="power_spkeyy_outdoor";
	public static final String Time_SpkeyY_Plain="power_spkeyy_plain";
	
	
	/**
	 * In-memory values, not read back from preferences here; ClearLineHourdate sets them to 0 and
	 * 100.
	 */
	public static int Time_Act_Nums = 0; // 活动次数
	public static float Power_Total = 100f;

	/**
	 * 得到折线图数据 共24个点
	 */

	public static ArrayList<Float> getLineHourdate(Context context) {
		// The flag is set back to true at the end whatever its value was on entry.
		ChildDataService.isrun = false;
		ArrayList<Float> linedata = new ArrayList<Float>();
		SharepreferenceTools shatool = SharepreferenceTools.getPrefer(context,
				"childconfig");
		// Hours never written default to 0, so the list always has 24 entries.
		for (int i = 0; i < 24; i++) {
			linedata.add(shatool.getFloat(Power_Spkey_Hour + i, 0));
		}
		ChildDataService.isrun = true;
		return linedata;
	}

	public static ArrayList<Integer> getPieDaydate(Context context, int type) {
		ChildDataService.isrun = false;
		SharepreferenceTools shatool = SharepreferenceTools.getPrefer(context,
				"childconfig");
		// This local shadows the static key name, which is why the key is qualified with the class
		// name; with no stored count the default 1 gives the key "0time_daydatakey".
		int countkey = shatool.getInt(ChildDataSP.countkey, 1);
		
		ArrayList<Integer> list = new ArrayList<Integer>();
		switch (type) {
		// Example: a stored count of 3 reads the list saved under "2time_daydatakey".
		case 1: {
			list = (ArrayList<Integer>) shatool
					.getObject((countkey-1)+Time_Daydatakey, ArrayList.class);
		}
			break;
		case 2: {
			// The order is Study, TV, 3C, Indoor, Outdoor, Plain, Sleep, not the field order;
			// chart code indexes by this position.
			list.add(shatool.getInt(Time_SpkeyM_Study, 0));
			list.add(shatool.getInt(Time_SpkeyM_TV, 0));
			list.add(shatool.getInt(Time_SpkeyM_3C, 0));
			list.add(shatool.getInt(Time_SpkeyM_Indoor, 0));
			list.add(shatool.getInt(Time_SpkeyM_Outdoor, 0));
			list.add(shatool.getInt(Time_SpkeyM_Plain, 0));
			list.add(shatool.getInt(Time_SpkeyM_Sleep, 0));
		}
			break;
		case 3: {
			list.add(shatool.getInt(Time_SpkeyY_Study, 0));
			list.add(shatool.getInt(Time_SpkeyY_TV, 0));
			list.add(shatool.getInt(Time_SpkeyY_3C, 0));
			list.add(shatool.getInt(Time_SpkeyY_Indoor, 0));
			list.add(shatool.getInt(Time_SpkeyY_Outdoor, 0));
			list.add(shatool.getInt(Time_SpkeyY_Plain, 0));
			list.add(shatool.getInt(Time_SpkeyY_Sleep, 0));
		}
			break;
		// Any other type returns an empty list.
		default:
			break;
		}
		ChildDataService.isrun = true;
		return list;
	}

	public static void ClearLineHourdate(Context context) {
		ChildDataService.isrun = false;
		SharepreferenceTools shatool = SharepreferenceTools.getPrefer(context,
				"childconfig");
		// Resets the shared activity flag in memory and persists the same 0.
		Constant.Current_Actflag=0;
		shatool.putInt(Time_sp_timingflagkey, Constant.Current_Actflag);
		shatool.putFloat(Power_Spkey_Total, 100f);
		Power_Total = 100f;
		// Each of the 24 hourly slots ends at 0.
		for (int i = 0; i < 24; i++) {
			shatool.putFloat(Power_Spkey_Hour + i, shatool.getFloat(Power_Spkey_Hour + i,0));
			shatool.putFloat(Power_Spkey_Hour + i, 0);
			
		}
		Time_Act_Nums = 0;
		// Only the daily counters are zeroed here; the M and Y counters, the count key and the
		// stored day data are left as they are.
		shatool.putInt(ChildDataSP.Time_Spkey_Indoor, 0);
		shatool.putInt(ChildDataSP.Time_Spkey_Plain, 0);
		shatool.putInt(ChildDataSP.Time_Spkey_Sleep, 0);
		shatool.putInt(ChildDataSP.Time_Spkey_TV, 0);
		shatool.putInt(ChildDataSP.Time_Spkey_3C, 0);
		shatool.putInt(ChildDataSP.Time_Spkey_Study, 0);
		shatool.putInt(ChildDataSP.Time_Spkey_Outdoor, 0);
		ChildDataService.isrun = true;
	}

}
