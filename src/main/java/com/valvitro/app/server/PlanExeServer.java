/*
 * Times how long a saved wearing plan still has to run and, when that time is up, shows a reminder
 * notification, deletes the saved plan and reports it to the server as completed. onCreate reads
 * the saved plan once, computes the remaining time and posts sendRunnable to a Handler. onDestroy
 * removes that runnable, so the reminder does not fire after the service is destroyed. The plan
 * stays in the planSaveBean field, which sendRunnable reads after the stored record is deleted.
 */
package com.valvitro.app.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.easemob.chat.EMNotifier;
import com.easemob.chat.NotificationCompat;
import com.valvitro.app.MyApplication;
import com.valvitro.app.activity.Plan_MyCare;
import com.valvitro.app.bean.PlanSaveBean;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.http.HttpRequestTask;
import com.valvitro.app.http.NetBackInterface;
import com.valvitro.app.request.PlanInstResultDomain;
import com.valvitro.app.request.VoA06010701In;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanExeServer extends Service implements NetBackInterface {

	/**
	 * Bound to the looper of the thread that creates the service; sendRunnable runs on that
	 * thread.
	 */
	private Handler sendHandler = new Handler();
	private PlanSaveBean planSaveBean;

	@Override
	public void onCreate() {
		super.onCreate();
		planSaveBean = PlanDbUtils.queryPlanSaveBean(this, null);
		if (planSaveBean != null) {
			long planExeTime = planSaveBean.getPlanExeTime();
			long planStartTime = planSaveBean.getPlanStartTime();
			boolean planState = planSaveBean.isPlanState();
			long currentTimeMillis = System.currentTimeMillis();
			long time = 0;
			// While running, elapsed time is the earlier total plus time since the last start; a
			// paused plan is not being worn, so there is nothing to time.
			if (planState) {
				time = currentTimeMillis - planStartTime;
				time = time + planSaveBean.getPlanTotalExeTime();
				// A plan whose time has already run out is deleted and nothing is scheduled.
				if (time >= planExeTime) {
					PlanDbUtils.deletePlanSaveBean(this, planSaveBean.getPlanTypeId());
					return;
				}
			} else {
				stopSelf();
				return;
			}
			// A 2-hour plan (7,200,000 ms) with 30 minutes already stored and started 10 minutes
			// ago gives 2,400,000 ms elapsed, so the reminder fires 4,800,000 ms from now.
			delayMillis = planExeTime - time;
			sendHandler.postDelayed(sendRunnable, delayMillis);
		} else {
			// With no saved plan the service is stopped through its action intent.
			stopService(new Intent("com.valvitro.app.planserver"));
		}

	}

	/**
	 * Milliseconds left until the reminder; set only in onCreate.
	 */
	private long delayMillis;
	// 创建可在线程中运行的 Runnable 对象
	private Runnable sendRunnable = new Runnable() {
		@Override
		public void run() {
			NotificationManager mgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			EMNotifier mNotifier = EMNotifier.getInstance(getApplicationContext());

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(getApplicationContext().getApplicationInfo().icon).setWhen(System.currentTimeMillis())
					.setAutoCancel(true);
			mBuilder.setContentTitle("佩戴计时提醒");
			// If reading the plan name throws, the text falls back to the message without a name.
			try {
				mBuilder.setContentText(planSaveBean.getPlanTypeName() + "佩戴时间到了");
			} catch (Exception e) {
				mBuilder.setContentText("佩戴时间到了");
			}
			mBuilder.setContentIntent(sendIntent_jishi());
			Notification notification = mBuilder.build();

			// Uses a fixed tag and id 0, so a newer reminder replaces an earlier one that is still
			// shown.
			mgr.notify("", 0, notification);
			mNotifier.notifyOnNewMsg();

			// The stored record is deleted before the report is built; the fields of planSaveBean
			// stay usable in memory.
			PlanDbUtils.deletePlanSaveBean(PlanExeServer.this, planSaveBean.getPlanTypeId());
			stopService(new Intent("com.valvitro.app.planserver"));
			// 直接保存
			VoA06010701In voA06010701In = new VoA06010701In();

			List<PlanInstResultDomain> list = new ArrayList<PlanInstResultDomain>();
			PlanInstResultDomain resultDomain = new PlanInstResultDomain();
			// The item id is looked up from the plan table by the plan type id, and the result is
			// marked with status "C".
			String planItemId = PlanDbUtils.queryPlan_typeId(PlanExeServer.this, planSaveBean.getPlanTypeId()).getPlan_item_id();
			resultDomain.setItemId(planItemId);
			resultDomain.setPlanId(planSaveBean.getPlanTypeId());
			resultDomain.setComplateSts("C");
			// The execution time is today's date from DateUtil with a fixed 08:00:00 time of day,
			// not the moment the reminder fired.
			resultDomain.setRealExecuteDate(DateUtil.fromDangQian_YMD(System.currentTimeMillis()) + " 08:00:00");
			list.add(resultDomain);

			voA06010701In.setUserId(((MyApplication) getApplication()).getUserInfo().getId());
			voA06010701In.setList(list);
			String json = JsonUtils.toJson(voA06010701In, VoA06010701In.class);
			// Sent with request code 150 and this service as the callback, together with the
			// current connectivity flag.
			new HttpRequestTask(isNetworkConnected(), "http://api.example:8080/OnlineCare/frontServer?busiCode=A06010701", json, 150, PlanExeServer.this).execute();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void sendNetRequest(String url, String json, int requestCode) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLoding() {

	}

	@Override
	public void onSuccess(String result, int requestCode) {

	}

	@Override
	public void onFail() {

	}

	@Override
	public void onNoNetConnected() {

	}

	@Override
	public void showToast(String message) {

	}

	@Override
	public void jumpDialog() {

	}

	@Override
	public void loading_up() {

	}

	@Override
	public void closeLoading() {

	}

	@Override
	public MyApplication getMyLication() {
		return null;
	}

	/**
	 * 判断是否有网络连接
	 */
	@Override
	public boolean isNetworkConnected() {
		// Returns false when there is no active network; otherwise it returns whether the active
		// network is available.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	@Override
	public void startActivityForResult_check(Intent intent, int requestCode) {

	}

	@Override
	public void startActivity_check(Intent intent) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending reminder so it cannot fire after the service stops.
		sendHandler.removeCallbacks(sendRunnable);
	}

	private PendingIntent sendIntent_jishi() {
		Intent intent = new Intent(getApplicationContext(), Plan_MyCare.class);
		// Opens Plan_MyCare when the notification is tapped; uses request code 342 and no flags.
		return PendingIntent.getActivity(getApplicationContext(), 342, intent, 0);
	}

	@Override
	public void onClick(View v) {

	}
}
