/*
 * Tracks a child's activity time and a 0–100 power level in the "childconfig" shared preferences,
 * driven by two timers started in onCreate. The one-second timer adds one to the counter of the
 * current activity flag on each tick and snapshots the power total at the top of each hour. At
 * midnight it archives the day's counters into a numbered day record and updates rolling month and
 * year sums. The 119-second timer moves the power total up or down by activity and posts an event.
 * The static isrun flag pauses both ticks while putTimeInDB runs, and isTimeForZero fills the
 * hour, minute and second fields before isTimeForHour0 reads them in the same tick.
 */
package com.valvitro.app.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.engin.ChildDataSP;
import com.valvitro.app.engin.SharepreferenceTools;
import com.valvitro.app.utils.Constant;
import com.valvitro.app.utils.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ChildDataService extends Service {

	/**
	 * Fires every second from creation and drives activity counting, the hourly snapshots and the
	 * midnight save.
	 */
	private Timer timer = null;
	/**
	 * Fires every 119 seconds, the first run immediately, and updates the power total.
	 */
	private Timer timerPower = null;
	private SharepreferenceTools shatool;
	private EventBusAction<String> eveBean;
	/**
	 * Static, so it is shared by every instance and visible outside this class; while it is false
	 * both timer ticks do nothing.
	 */
	public static boolean isrun = true;
	/**
	 * Set by the midnight save and cleared outside the midnight window, so that window saves the day
	 * once and the hourly check does not save again.
	 */
	private static boolean issave = false;
	/**
	 * Written by isTimeForZero and isTimeForHour0 and read by the one-second tick; only
	 * isTimeForZero sets hour, so it must run first in each tick.
	 */
	int hour = 0;
	int minute = 0;
	int second = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// The same event object is posted after every midnight save.
		eveBean = new EventBusAction<String>("ChildHome_Time0", null);
		timer = new Timer();
		timerPower = new Timer();
		shatool = SharepreferenceTools.getPrefer(getApplicationContext(), "childconfig");
		isrun = true;
		issave = false;
		// Both flags are static and can keep values from an earlier instance, so they are reset
		// before the timers start.
		runTiming();
	}

	private void runTiming() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isrun) {
					// The midnight window is two seconds wide, so at a one second period it can hold
					// two ticks; only the first one before a save is let through.
					if (isTimeForZero()) {
						putTimeInDB();
						issave = true;
						// Posted after putTimeInDB returns, so the day record and the sums are
						// already stored.
						EventBus.getDefault().post(eveBean);
						ChildDataSP.ClearLineHourdate(getApplicationContext());
					}
					// Re-read from preferences on each tick, so a flag stored elsewhere takes
					// effect within a second; setTiming counts against this fresh value.
					Constant.Current_Actflag = shatool.getInt("timing_flagkey", 0);
					ChildDataService.this.setTiming();
					// Runs only at minute 0, seconds 0 or 1, and only while an activity flag is
					// set; the window holds two ticks, so the key can be written twice and the
					// second write wins.
					if (isTimeForHour0() && Constant.Current_Actflag > 0) {
						// The key carries the hour from isTimeForZero, e.g. hour 14 writes
						// "power_spkey_hour14"; the value is the in-memory total that the power
						// timer refreshes.
						shatool.putFloat("power_spkey_hour" + hour, ChildDataSP.Power_Total);
						// Only the midnight hour saves the day; at any other hour the day is not over.
						if (!issave && 0 == hour) {
							putTimeInDB();
							issave = true;
						}
					}
				}
			}
		}, 0, 1000);
		timerPower.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isrun) {
					Constant.Current_Actflag = shatool.getInt("timing_flagkey", 0);
					// Defaults to 100 when nothing is stored yet.
					ChildDataSP.Power_Total = shatool.getFloat("power_spkey_total", 100);
					// Change per run: flag 2 or 7 adds 4, flag 3 adds 2, flag 4 subtracts 3, flag
					// 5 subtracts 4 and flag 6 subtracts 2; flag 1 or any other value leaves the
					// total unchanged.
					switch (Constant.Current_Actflag) {
					case 1:
						break;
					case 2:
						ChildDataSP.Power_Total = ChildDataSP.Power_Total + 4;
						break;
					case 3:
						ChildDataSP.Power_Total = ChildDataSP.Power_Total + 2;
						break;
					case 4:
						ChildDataSP.Power_Total = ChildDataSP.Power_Total - 3;
						break;
					case 5:
						ChildDataSP.Power_Total = ChildDataSP.Power_Total - 4;
						break;
					case 6:
						ChildDataSP.Power_Total = ChildDataSP.Power_Total - 2;
						break;
					case 7:
						ChildDataSP.Power_Total = ChildDataSP.Power_Total + 4;
						break;
					}
					// Clamps to 0–100 before storing: 98 with flag 2 gives 102 and is stored as
					// 100, and 1 with flag 5 gives -3 and is stored as 0.
					if (0 > ChildDataSP.Power_Total) {
						ChildDataSP.Power_Total = 0;
					}
					if (100 < ChildDataSP.Power_Total) {
						ChildDataSP.Power_Total = 100;
					}
					shatool.putFloat("power_spkey_total", ChildDataSP.Power_Total);
					EventBus.getDefault().post(new EventBusAction<String>("ChildHome_power", null));
				}
			}
		}, 0, 119 * 1000);
	}

	/**
	 * Adds one to the stored counter of the current flag's activity, so at one call per tick each
	 * counter holds roughly the seconds spent in that activity; flag 0 or a value outside 1–7
	 * counts nothing.
	 */
	public void setTiming() {
		int timetemp = 0;
		switch (Constant.Current_Actflag) {
		case 1:
			timetemp = shatool.getInt("power_spkey_indoor", 0) + 1;
			shatool.putInt("power_spkey_indoor", timetemp);
			break;
		case 2:
			timetemp = shatool.getInt("power_spkey_plain", 0) + 1;
			shatool.putInt("power_spkey_plain", timetemp);
			break;
		case 3:
			timetemp = shatool.getInt("power_spkey_sleep", 0) + 1;
			shatool.putInt("power_spkey_sleep", timetemp);
			break;
		case 4:
			timetemp = shatool.getInt("power_spkey_tv", 0) + 1;
			shatool.putInt("power_spkey_tv", timetemp);
			break;
		case 5:
			timetemp = shatool.getInt("power_spkey_3c", 0) + 1;
			shatool.putInt("power_spkey_3c", timetemp);
			break;
		case 6:
			timetemp = shatool.getInt("power_spkey_study", 0) + 1;
			shatool.putInt("power_spkey_study", timetemp);
			break;
		case 7:
			timetemp = shatool.getInt("power_spkey_outdoor", 0) + 1;
			shatool.putInt("power_spkey_outdoor", timetemp);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops both timers; isrun and issave are static and keep their values until the next
		// onCreate.
		timer.cancel();
		timerPower.cancel();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Also stores hour, minute and second in the fields for later use in the same tick, and clears
	 * issave outside the midnight window; inside it, true only until the day is saved.
	 */
	private boolean isTimeForZero() {
		boolean inWindow = true;
		hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		minute = Calendar.getInstance().get(Calendar.MINUTE);
		second = Calendar.getInstance().get(Calendar.SECOND);
		// Worked case: at 00:00:00 with issave false it returns true; after the save, 00:00:01
		// returns false; at 00:00:02 issave is cleared for the next night.
		if (hour == 0 && minute == 0 && (second == 0 || 1 == second)) {
			inWindow = !issave;
		} else {
			issave = false;
			inWindow = false;
		}
		return inWindow;
	}

	/**
	 * True at seconds 0 and 1 of minute 0 in any hour; unlike isTimeForZero it neither reads the
	 * hour nor touches issave.
	 */
	private boolean isTimeForHour0() {
		boolean inWindow = true;
		minute = Calendar.getInstance().get(Calendar.MINUTE);
		second = Calendar.getInstance().get(Calendar.SECOND);
		if (minute == 0 && (second == 0 || 1 == second)) {
		} else {
			inWindow = false;
		}
		return inWindow;
	}

	/**
	 * Archives the current counters as one day record and updates the month and year sums; isrun
	 * is false throughout, so timer ticks that start in the meantime skip their work.
	 */
	public void putTimeInDB() {
		isrun = false;
		// Number under which the record is saved; it starts at 1 when none has been saved.
		int counttemp = shatool.getInt("timing_countkey", 1);
		// Fixed order: indoor, plain, sleep, tv, 3c, study, outdoor; the subtraction steps below
		// read the record by index 0–6 in this order.
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(shatool.getInt("power_spkey_indoor", 0));
		list.add(shatool.getInt("power_spkey_plain", 0));
		list.add(shatool.getInt("power_spkey_sleep", 0));
		list.add(shatool.getInt("power_spkey_tv", 0));
		list.add(shatool.getInt("power_spkey_3c", 0));
		list.add(shatool.getInt("power_spkey_study", 0));
		list.add(shatool.getInt("power_spkey_outdoor", 0));
		// With a count of 5 the record goes under "5time_daydatakey" and the count becomes 6.
		shatool.setObject(counttemp + "time_daydatakey", list);
		counttemp += 1;
		shatool.putInt("timing_countkey", counttemp);
		// month
		int indoorm = shatool.getInt("power_spkeym_indoor", 0);
		indoorm = indoorm + shatool.getInt("power_spkey_indoor", 0);
		shatool.putInt("power_spkeym_indoor", indoorm);

		int plainm = shatool.getInt("power_spkeym_plain", 0);
		plainm = plainm + shatool.getInt("power_spkey_plain", 0);
		shatool.putInt("power_spkeym_plain", plainm);

		int sleepm = shatool.getInt("power_spkeym_sleep", 0);
		sleepm = sleepm + shatool.getInt("power_spkey_sleep", 0);
		shatool.putInt("power_spkeym_sleep", sleepm);

		int tvm = shatool.getInt("power_spkeym_tv", 0);
		tvm = tvm + shatool.getInt("power_spkey_tv", 0);
		shatool.putInt("power_spkeym_tv", tvm);

		int my3cm = shatool.getInt("power_spkeym_3c", 0);
		my3cm = my3cm + shatool.getInt("power_spkey_3c", 0);
		shatool.putInt("power_spkeym_3c", my3cm);

		int studym = shatool.getInt("power_spkeym_study", 0);
		studym = studym + shatool.getInt("power_spkey_study", 0);
		shatool.putInt("power_spkeym_study", studym);

		int outdoorm = shatool.getInt("power_spkeym_outdoor", 0);
		outdoorm = outdoorm + shatool.getInt("power_spkey_outdoor", 0);
		shatool.putInt("power_spkeym_outdoor", outdoorm);
		// After the increment counttemp is one past the saved record, so removing record
		// counttemp-31 keeps the latest 30: saving record 31 makes counttemp 32 and removes record
		// 1, leaving records 2–31.
		if (counttemp > 31) {
			// Subtracts only when the old record exists and holds all seven counters; otherwise
			// the sums keep that day.
			if (shatool.getObject(counttemp - 31 + "time_daydatakey", ArrayList.class) != null && 7 == shatool.getObject(counttemp - 31 + "time_daydatakey", ArrayList.class).size()) {
				// 减去老的
				indoorm = indoorm - (int) shatool.getObject(counttemp - 31 + "time_daydatakey", ArrayList.class).get(0);
				shatool.putInt("power_spkeym_indoor", indoorm);

				plainm = plainm - (int) shatool.getObject(counttemp - 31 + "time_daydatakey", ArrayList.class).get(1);
				shatool.putInt("power_spkeym_plain", plainm);

				sleepm = sleepm - (int) shatool.getObject(counttemp - 31 + "time_daydatakey", ArrayList.class).get(2);
				shatool.putInt("power_spkeym_sleep", sleepm);

				tvm = tvm - (int) shatool.getObject(counttemp - 31 + "time_daydatakey", ArrayList.class).get(3);
				shatool.putInt("power_spkeym_tv", tvm);

				my3cm = my3cm - (int) shatool.getObject(counttemp - 31 + "time_daydatakey", ArrayList.class).get(4);
				shatool.putInt("power_spkeym_3c", my3cm);

				studym = studym - (int) shatool.getObject(counttemp - 31 + "time_daydatakey", ArrayList.class).get(5);
				shatool.putInt("power_spkeym_study", studym);

				outdoorm = outdoorm - (int) shatool.getObject(counttemp - 31 + "time_daydatakey", ArrayList.class).get(6);
				shatool.putInt("power_spkeym_outdoor", outdoorm);
			}
		}
		// year
		int indoory = shatool.getInt("power_spkeyy_indoor", 0);
		indoory = indoory + shatool.getInt("power_spkey_indoor", 0);
		shatool.putInt("power_spkeyy_indoor", indoory);

		int plainy = shatool.getInt("power_spkeyy_plain", 0);
		plainy = plainy + shatool.getInt("power_spkey_plain", 0);
		shatool.putInt("power_spkeyy_plain", plainy);

		int sleepy = shatool.getInt("power_spkeyy_sleep", 0);
		sleepy = sleepy + shatool.getInt("power_spkey_sleep", 0);
		shatool.putInt("power_spkeyy_sleep", sleepy);

		int tvy = shatool.getInt("power_spkeyy_tv", 0);
		tvy = tvy + shatool.getInt("power_spkey_tv", 0);
		shatool.putInt("power_spkeyy_tv", tvy);

		int my3cy = shatool.getInt("power_spkeyy_3c", 0);
		my3cy = my3cy + shatool.getInt("power_spkey_3c", 0);
		shatool.putInt("power_spkeyy_3c", my3cy);

		int studyy = shatool.getInt("power_spkeyy_study", 0);
		studyy = studyy + shatool.getInt("power_spkey_study", 0);
		shatool.putInt("power_spkeyy_study", studyy);

		int outdoory = shatool.getInt("power_spkeyy_outdoor", 0);
		outdoory = outdoory + shatool.getInt("power_spkey_outdoor", 0);
		shatool.putInt("power_spkeyy_outdoor", outdoory);
		// Same rolling scheme with 366: saving record 366 makes counttemp 367 and removes record
		// 1, leaving records 2–366.
		if (counttemp > 366) {
			if (shatool.getObject(counttemp - 366 + "time_daydatakey", ArrayList.class) != null && 7 == shatool.getObject(counttemp - 366 + "time_daydatakey", ArrayList.class).size()) {
				// 减去老的
				indoory = indoory - (int) shatool.getObject(counttemp - 366 + "time_daydatakey", ArrayList.class).get(0);
				shatool.putInt("power_spkeyy_indoor", indoory);

				plainy = plainy - (int) shatool.getObject(counttemp - 366 + "time_daydatakey", ArrayList.class).get(1);
				shatool.putInt("power_spkeyy_plain", plainy);

				sleepy = sleepy - (int) shatool.getObject(counttemp - 366 + "time_daydatakey", ArrayList.class).get(2);
				shatool.putInt("power_spkeyy_sleep", sleepy);

				tvy = tvy - (int) shatool.getObject(counttemp - 366 + "time_daydatakey", ArrayList.class).get(3);
				shatool.putInt("power_spkeyy_tv", tvy);

				my3cy = my3cy - (int) shatool.getObject(counttemp - 366 + "time_daydatakey", ArrayList.class).get(4);
				shatool.putInt("power_spkeyy_3c", my3cy);

				studyy = studyy - (int) shatool.getObject(counttemp - 366 + "time_daydatakey", ArrayList.class).get(5);
				shatool.putInt("power_spkeyy_study", studyy);

				outdoory = outdoory - (int) shatool.getObject(counttemp - 366 + "time_daydatakey", ArrayList.class).get(6);
				shatool.putInt("power_spkeyy_outdoor", outdoory);
			}
		}
		// Lets both timer ticks resume their work.
		isrun = true;
	}
}
