/*
 * Runs a wear timer for one lens plan: the screen counts minutes, seconds and hundredths of a
 * second toward a daily target that is set in hours, and fills a ring as time passes. Clicks go to
 * changeCaoZuo, which starts or pauses the Timer, writes the PlanSaveBean record through
 * PlanDbUtils, and starts or stops the background service by action name. Every 10 ms a
 * TimingTimerTask advances the shared counters on the timer thread and posts a message to handler,
 * and only handler touches the views. On entry, onCreate either shows the add-plan row or calls
 * read_plan_cache, which rebuilds the counters and the run state from the saved record. Wear hours
 * are entered in jump_dialog and sent to the server; onSuccess then stores the plan locally and
 * opens Plan_MyCare.
 */
package com.valvitro.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.PlanSaveBean;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.request.BaseOutVo;
import com.valvitro.app.request.PlanInstResultDomain;
import com.valvitro.app.request.VoA06010701In;
import com.valvitro.app.request.VoA06011602In;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.view.JumpDialog;
import com.selsavex.customview.view.JiaRoundRing;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The counter fields below are written both by the timer thread in TimingTimerTask and by
 * main-thread code that resets or restores them.
 */
public class Plan_Overtime extends BaseActivity {

	// 头部
	@ViewInject(R.id.head_mune)
	private RelativeLayout head_mune;
	@ViewInject(R.id.head_mune_ic)
	private ImageView head_mune_ic;
	// 提示语
	@ViewInject(R.id.plan_overtime_tishi_tv)
	private TextView plan_overtime_tishi_tv;

	// 计时器
	@ViewInject(R.id.plan_overtime_second) // 秒
	private TextView plan_overtime_second;
	@ViewInject(R.id.plan_overtime_minute) // 分钟
	private TextView plan_overtime_minute;
	@ViewInject(R.id.plan_overtime_millisecond) // 毫秒
	private TextView plan_overtime_millisecond;
	@ViewInject(R.id.plan_overtime_dian1) // 1个点
	private TextView plan_overtime_dian1;
	@ViewInject(R.id.plan_overtime_dian2) // 2个点
	private TextView plan_overtime_dian2;

	// 进度条
	@ViewInject(R.id.plan_overtime_pr)
	private JiaRoundRing plan_overtime_pr;

	// 开始或暂停按钮
	@ViewInject(R.id.plan_overtime_status_iv)
	private ImageView plan_overtime_status_iv;
	@ViewInject(R.id.plan_overtime_status_tv)
	private TextView plan_overtime_status_tv;

	// 戴上或摘掉按钮
	@ViewInject(R.id.plan_overtime_glass_ll)
	private LinearLayout plan_overtime_glass_ll;
	@ViewInject(R.id.plan_overtime_glass_iv)
	private ImageView plan_overtime_glass_iv;
	@ViewInject(R.id.plan_overtime_glass_tv)
	private TextView plan_overtime_glass_tv;

	// 启用底部按钮
	@ViewInject(R.id.plan_overtime_takeoff_ll)
	private LinearLayout plan_overtime_takeoff_ll;

	private JumpDialog jumpDialog;
	private String overtime_name = "隐形眼镜"; // 佩戴类型名称

	/**
	 * Set in read_plan_cache to the stored hours times 60, so "8" gives 480. While it is zero,
	 * changeCaoZuo never starts the timer.
	 */
	private int jiShi_time_long_minute = 0; // 计时时间总长(分钟)
	private int minute_count; // 分钟
	private int second_count; // 秒
	/**
	 * Holds hundredths of a second. The task counts it from 0 to 99, one step per 10 ms tick.
	 */
	private int millisecond_count; // 毫秒

	private int overtime_jishi_start; // 计时开始颜色
	private int overtime_jishi_stop; // 计时完成颜色

	/**
	 * Measured in hundredths of a second, the same unit as the ticks, so maxProgress is minutes
	 * times 6000.
	 */
	private int progress; // 进度条
	private int maxProgress; // 进度条最大值

	/**
	 * True when the screen was opened to add a plan the user does not yet have. onCreate turns it
	 * off when a stored plan for this type is found.
	 */
	private boolean isAddPlan = false; // 是否为添加计划 false为默认已在我的佩戴存在的计划

	/**
	 * changeCaoZuo flips this on every call that gets past its guards, and read_plan_cache presets
	 * it so that changeCaoZuo(true) takes the wanted branch.
	 */
	private boolean isPause = true; // 是否暂停 或者结束 true暂停或者结束 false 运行中

	// 是否已戴上（本地是否存在计时记录）
	private int saveHuancui = -1; // 1 表示未戴上 -1 表示已戴上

	/**
	 * Set only by read_plan_cache when this plan has no record but another record query returns
	 * one. While set, changeCaoZuo shows a toast and returns.
	 */
	private boolean isSaveExiet; // 是否存在佩戴计划

	// 计时时，时间记录
	private Long planStartTime; // 计划开始时间
	/**
	 * Written on pause only. The stored start time is what the total is computed from.
	 */
	private long planStopTime; // 计划停止时间

	/**
	 * The plan shown on this screen, taken from the intent or replaced by the stored copy. Every
	 * request and database call uses its ids.
	 */
	private PlanListBean listBean;

	/**
	 * OK_ID and RGP_ID are compared with the plan type id in the bottom-button case. A locally
	 * stored plan of one type blocks adding the other.
	 */
	private static String OK_ID = "4cdbc040657a4847b2667e31d9e2c3d9";// 隐形眼镜
																		// -塑性id
	private static String RGP_ID = "72297c8842604c059b05d28bfb11d10b";// 隐形眼镜
																		// -透气id

	private String planTypeId; // 计划id

	/**
	 * One handler for the header, the start/pause button, the wear/stop button and the bottom add
	 * button, dispatched on view id.
	 */
	@OnClick({ R.id.head_mune, R.id.plan_overtime_status_iv,
			R.id.plan_overtime_glass_iv, R.id.plan_overtime_takeoff_iv })
	private void plan_overtime_click(View v) {
		switch (v.getId()) {
		case R.id.head_mune: // 设置佩戴时长
			jump_dialog();
			break;
		// 点击计时器开始或结束事件
		case R.id.plan_overtime_status_iv:
			// saveHuancui is -1 once the lens is worn. When it is not yet worn, pressing start
			// also counts as putting it on, so the glass button switches to its stop form first.
			if (saveHuancui != -1)
			{
				// 点开始按钮将摘镜按钮切换为 停止摘镜按钮
					plan_overtime_glass_iv
							.setImageResource(R.drawable.plan_btn_glass_takeoff);
					plan_overtime_glass_tv.setText("停止");
			}
			changeCaoZuo(false);
			break;
		// 点击戴上或停止摘掉按钮
		case R.id.plan_overtime_glass_iv:
			// Not yet worn: start timing and show stop. Already worn: ask for confirmation before
			// stopping.
			if (saveHuancui != -1) // 立即佩戴
			{
					changeCaoZuo(false);
				plan_overtime_glass_iv
						.setImageResource(R.drawable.plan_btn_glass_takeoff);
				plan_overtime_glass_tv.setText("停止");
			} else // 停止佩戴
			{
				View dialogView = View.inflate(this,
						R.layout.jump_logout_dialog, null);
				TextView jump_hint_title = (TextView) dialogView
						.findViewById(R.id.jump_hint_title);
				jump_hint_title.setText("是否停止" + listBean.getPlanTypeName()
						+ "佩戴计时");
				Button jump_hint_yes = (Button) dialogView
						.findViewById(R.id.jump_hint_yes);
				Button jump_hint_no = (Button) dialogView
						.findViewById(R.id.jump_hint_no);
				jump_hint_yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						jumpDialog.dismiss();
						try {
							// The confirmed stop halts the service, deletes the saved timing
							// record, and then returns the screen to the not-worn state.
							serverCaoZuo(false); // 发送取消
							PlanDbUtils.deletePlanSaveBean(
									Plan_Overtime.this, listBean
											.getPlanTypeId());
							// Both are nulled so that the next start builds a new Timer; a
							// cancelled java.util.Timer cannot schedule again.
							if (timer != null && challenge_task != null) {
								timer.cancel();
								timer = null;
								challenge_task.cancel();
								challenge_task = null;
							}
							isPause = true;
							// 1 marks the lens as not worn, so the next wear press saves a fresh
							// first record.
							saveHuancui = 1;
							plan_overtime_minute
									.setTextColor(overtime_jishi_stop);
							plan_overtime_second
									.setTextColor(overtime_jishi_stop);
							plan_overtime_millisecond
									.setTextColor(overtime_jishi_stop);
							plan_overtime_dian2
									.setTextColor(overtime_jishi_stop);
							plan_overtime_dian1
									.setTextColor(overtime_jishi_stop);
							plan_overtime_status_tv.setText("");
							plan_overtime_glass_iv
									.setImageResource(R.drawable.plan_btn_glass_puton);
							plan_overtime_glass_tv.setText("戴上");
							plan_overtime_status_tv
									.setTextColor(overtime_jishi_stop);
							plan_overtime_status_iv
									.setImageResource(R.drawable.plan_btn_glass_start);
							plan_overtime_minute.setText("00");
							plan_overtime_second.setText("00");
							plan_overtime_millisecond.setText("00");
							// Clearing the counters matters because TimingTimerTask continues from
							// whatever values they hold.
							minute_count = 0;
							second_count = 0;
							millisecond_count = 0;
							progress = 0;
							plan_overtime_pr.setProgress(progress);

							// Reports this plan item as not completed ("N"), dated today.
							VoA06010701In voA06010701In = new VoA06010701In(); // 提交给对方
							List<PlanInstResultDomain> resultDomians = new ArrayList<PlanInstResultDomain>();
							PlanInstResultDomain resultDomian = new PlanInstResultDomain();
							resultDomian.setItemId(listBean
									.getPlanDefineItemId());
							resultDomian.setPlanId(listBean.getPlanTypeId());
							resultDomian.setComplateSts("N");
							// DateUtil gives today's date, and a fixed " 08:00:00" time is
							// appended to it.
							resultDomian.setRealExecuteDate(DateUtil
									.fromDangQian_YMD(System
											.currentTimeMillis())
									+ " 08:00:00");

							resultDomians.add(resultDomian);

							voA06010701In.setUserId(getMyLication()
									.getUserInfo().getId());
							voA06010701In.setList(resultDomians);

							// Posted under request code 150, with the body built by JsonUtils from
							// the input object.
							sendNetRequest(
									"A06010701",
									JsonUtils.toJson(voA06010701In,
											VoA06010701In.class),
									150);

						} catch (Exception e) {
						}
					}
				});

				jump_hint_no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						jumpDialog.dismiss();
					}
				});
				jumpDialog = new JumpDialog(this, dialogView);
				jumpDialog.show();
			}
			break;

		// 从 底部点击我要佩戴此按钮
		case R.id.plan_overtime_takeoff_iv:
			// Before opening the hours dialog, this checks whether the user already stores a plan
			// of the type that excludes this one.
			String planTypeId_save = listBean.getPlanTypeId();
			if (OK_ID.equals(planTypeId_save)) // 当点击的是塑形镜
			{
				// 如果当前已经存在RGP
				if (PlanDbUtils.queryPlanListBean(this, RGP_ID, getMyLication().getUserInfo().getId()) != null) {
					// The RGP plan is already stored for this user, so the OK_ID plan is refused
					// with a toast.
					showToast("您当前已存在RGP镜!");
				} else {
					jump_dialog();
				}
			} else if (RGP_ID.equals(planTypeId_save)) // 当点击的是RGP
			{
				if (PlanDbUtils.queryPlanListBean(this, OK_ID, getMyLication().getUserInfo().getId()) != null) {
					showToast("您当前已存在塑形镜!");
				} else {
					jump_dialog();
				}
			} else {
				// Plan types other than OK_ID and RGP_ID have no exclusion and go straight to the
				// hours dialog.
				jump_dialog();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoding() {

	}

	/**
	 * 改变计时操作
	 * 
	 * @param isSave
	 *            true为从缓存恢复状态，不写入数据库也不操作后台服务
	 */
	private void changeCaoZuo(boolean isSave) {

		// This guard comes before any state change, so the toast leaves isPause and the views
		// untouched.
		if (isSaveExiet) // 存在佩戴计时任务
		{
			showToast("您当前已经存在佩戴计划,请结束当前佩戴计划，在添加新的佩戴计划!");
			return;
		}

		// 计时
		if (isPause) {

			// 计时开始时间
			planStartTime = System.currentTimeMillis();
			// planStartTime is stamped before this check, so it changes even when a zero target
			// leaves the timer stopped.
			if (jiShi_time_long_minute != 0) {
				// Passes the whole target in minutes. The task compares minute_count to this same
				// field to know when to end.
				this.start_Challenge_server(jiShi_time_long_minute, 0);
				plan_overtime_minute.setTextColor(overtime_jishi_start);
				plan_overtime_second.setTextColor(overtime_jishi_start);
				plan_overtime_millisecond.setTextColor(overtime_jishi_start);
				plan_overtime_dian2.setTextColor(overtime_jishi_start);
				plan_overtime_dian1.setTextColor(overtime_jishi_start);
				plan_overtime_status_tv.setText("暂停");
				plan_overtime_status_tv.setTextColor(overtime_jishi_start);
				plan_overtime_status_iv
						.setImageResource(R.drawable.plan_btn_glass_stop);
				// isPause becomes false, so the record below is saved with state true, meaning
				// running.
				isPause = !isPause;

				// 第一次保存
				if (!isSave && saveHuancui != -1) { // 首次戴上，保存计时记录
					// First wear: the record stores the target in ms, for example 480 minutes is
					// 28,800,000. It also stores the start time, a total of 0 and the running
					// state.
					PlanSaveBean planSaveBean = new PlanSaveBean();
					planSaveBean.setPlanTypeId(planTypeId);
					planSaveBean.setPlanTypeName(listBean.getPlanTypeName());
					planSaveBean
							.setPlanExeTime((long) (jiShi_time_long_minute * 60 * 1000));
					planSaveBean.setPlanState(!isPause);
					planSaveBean.setPlanStartTime(planStartTime);
					// 第一次为0
					planSaveBean.setPlanTotalExeTime(0L);
					PlanDbUtils.savePlanSaveBean(this, planSaveBean);
					// Marked as worn before the service starts, so a later pause and start takes
					// the update branch instead of saving a new record.
					saveHuancui = -1;
					// 立即戴上 启动后台计时
					serverCaoZuo(true);
				} else if (!isSave) { // 已经暂停又开始
					// Resume after a pause: only the start time and the state change, and the
					// accumulated total stays as it was.
					PlanSaveBean planSaveBean = new PlanSaveBean();
					planSaveBean.setPlanTypeId(planTypeId);
					planSaveBean.setPlanStartTime(planStartTime);
					planSaveBean.setPlanState(!isPause);
					PlanDbUtils.updatePlanSaveBean_Starttime(this, planSaveBean);
					serverCaoZuo(true);
				}
			}

		} else {
			// Pause branch. When restoring (isSave true), it only shows the stopped look and
			// cancels any timer, with no database write and no service call.
			if (!isSave) {
				// 计时结束时间
				planStopTime = System.currentTimeMillis();
			}
			plan_overtime_minute.setTextColor(overtime_jishi_stop);
			plan_overtime_second.setTextColor(overtime_jishi_stop);
			plan_overtime_millisecond.setTextColor(overtime_jishi_stop);
			plan_overtime_dian2.setTextColor(overtime_jishi_stop);
			plan_overtime_dian1.setTextColor(overtime_jishi_stop);
			plan_overtime_status_tv.setText("已佩戴");
			plan_overtime_status_tv.setTextColor(overtime_jishi_stop);
			plan_overtime_status_iv
					.setImageResource(R.drawable.plan_btn_glass_start);
			isPause = !isPause;
			// Cancelling here stops the ticks; the counters keep their values, so a later start
			// continues from them.
			if (timer != null && challenge_task != null) {
				timer.cancel();
				timer = null;
				challenge_task.cancel();
				challenge_task = null;
			}

			// The total is taken from the stored start time and not from planStartTime, so a run
			// restored by read_plan_cache is still measured from its first start.
			if (!isSave) {
				// 计时结束时间
				PlanSaveBean saveBean_exe = PlanDbUtils.queryPlanSaveBean(this,
						planTypeId);
				planStopTime = System.currentTimeMillis();
				long totalExeTime = 0;
				try {
					// Example: a stored total of 600,000 ms and a stop 300,000 ms after the stored
					// start give 900,000. If the record is missing, the caught exception leaves 0.
					totalExeTime = saveBean_exe.getPlanTotalExeTime()
							+ (planStopTime - saveBean_exe.getPlanStartTime());
				} catch (Exception e) {
				}
				PlanSaveBean planSaveBean = new PlanSaveBean();
				planSaveBean.setPlanTypeId(planTypeId);
				planSaveBean.setPlanTotalExeTime(totalExeTime);
				planSaveBean.setPlanState(!isPause);
				PlanDbUtils.updatePlanSaveBean_Totaltime(this, planSaveBean);
				// Each pause stops the background service. The next start launches it again.
				serverCaoZuo(false);

			}

		}
	}

	private void serverCaoZuo(Boolean isStart) {

		// The service is addressed by its action string alone. The same intent both starts and
		// stops it.
		Intent intent = new Intent("com.valvitro.app.planserver");
		if (isStart) { // 启动后台服务
			startService(intent);
		} else { // 关闭
			stopService(intent);
		}
	}

	/**
	 * 设置佩戴时长弹出框
	 * 
	 */
	private void jump_dialog() {
		// Hours dialog. Its confirm result either adds a new plan or edits the hours of an
		// existing one.
		View dialogView = View.inflate(this,
				R.layout.plan_overime_dialog_layout, null);

		final EditText plan_overtime_input_time = (EditText) dialogView
				.findViewById(R.id.plan_overtime_input_time);
		Button jump_dialog_sure = (Button) dialogView
				.findViewById(R.id.jump_dialog_sure);
		Button jump_dialog_cancel = (Button) dialogView
				.findViewById(R.id.jump_dialog_cancel);

		jump_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String plan_overtime_input_time_value = plan_overtime_input_time
						.getText().toString();
				// Empty input asks for hours. A number outside 1 to 24 keeps the dialog open with
				// a toast; any accepted value closes it, even when offline.
				if (TextUtils.isEmpty(plan_overtime_input_time_value)) {
					showToast("请输入小时数");
				} else if (Integer.valueOf(plan_overtime_input_time_value) <= 24
						&& Integer.valueOf(plan_overtime_input_time_value) >= 1) {
					// Adding: the hours and a creation time are set on listBean, which onSuccess
					// then saves locally.
					if (isAddPlan) // 如果添加计划就保存至我的本地数据中
					{
						listBean.setCreateTime(System.currentTimeMillis() + "");
						listBean.setPlanExeTime(plan_overtime_input_time_value);
						if (isNetworkConnected()) {
							add_exePlan(listBean, false, null);
						} else {
							showToast("当前无网络访问");
						}
					} else {
						if (isNetworkConnected()) {
							// Editing: the new hours go to the server together with the plan item
							// ids, and listBean is updated so that onSuccess stores the new hours.
							VoA06011602In voA06011602In = new VoA06011602In();
							voA06011602In.setUserId(getMyLication()
									.getUserInfo().getId());
							voA06011602In.setItemId(listBean
									.getPlanDefineItemId());
							voA06011602In
									.setTime(plan_overtime_input_time_value);
							listBean.setPlanExeTime(plan_overtime_input_time_value);
							voA06011602In.setPlanInstItemId(listBean
									.getPlanInstItemId());
							add_exePlan(voA06011602In);
						} else {
							showToast("当前无网络访问");
						}
					}
					jumpDialog.dismiss();
				} else {
					showToast("佩戴时间只能在1至24小时之内");
				}
			}
		});

		jump_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpDialog.dismiss();
			}
		});
		jumpDialog = new JumpDialog(this, dialogView);
		jumpDialog.show();
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		// Both cases that are handled end by opening Plan_MyCare with isRefresh set, but only when
		// the reply counts as success.
		switch (resposeCode) {
		// Only a "Y" return code saves listBean to the local plan list; any other code shows the
		// server message.
		case 2193: { // 启用计划
			BaseOutVo outVo = JsonUtils.fromJson(resposeJson, BaseOutVo.class);
			if ("Y".equals(outVo.getReturnCode())) {
				// success
				PlanDbUtils.savePlanListBean(this, listBean); // 保存到佩戴记录中
				Intent intent = new Intent(this, Plan_MyCare.class); // 添加成功后跳转到默认的主页面
				intent.putExtra("isRefresh", true);
				startActivity(intent);
			} else {
				showToast(outVo.getReturnMsg() + "");
			}
			break;
		}
		case 2194: { // 编辑时 当点开始或关闭，或点击暂停时，需
						// 保存到本地数据库并同时上传到服务器
			BaseOutVo vo_update = JsonUtils.fromJson(resposeJson,
					BaseOutVo.class);
			// A missing reply or an empty return code is treated as success here, just like "Y".
			if (vo_update == null || TextUtils.isEmpty(vo_update.getReturnCode())
					|| "Y".equals(vo_update.getReturnCode())) {// Success
				// 保存到本地（替换旧的记录）
				PlanDbUtils.deletePlanListBean(this, listBean.getPlanDefineItemId());
				PlanDbUtils.savePlanListBean(this, listBean);
				Intent intent = new Intent(this, Plan_MyCare.class); // 添加成功后跳转到默认的主页面
				intent.putExtra("isRefresh", true);
				startActivity(intent);
			} else {
				showToast(vo_update.getReturnMsg() + "");
			}
			break;
		}
		}
	}

	/**
	 * 进度条增加
	 */
	private void startAddProgress() {
		// Called only for the hundredth message, one step per tick, so progress shares its unit
		// with maxProgress.
		progress++;
		plan_overtime_pr.setProgress(progress);
	}

	/**
	 * 挑战计时器
	 */
	private Timer timer;
	/**
	 * timer and challenge_task are set and cleared together, and every cancel site checks both of
	 * them.
	 */
	private TimingTimerTask challenge_task;
	/**
	 * Message codes sent from the timer thread. Each one tells handler how many fields to redraw.
	 */
	protected static final int CHALLENGE_MILLISECOUND = 1; // 计时器的毫秒进位
	protected static final int CHALLENGE_SECOND = 2; // 计时器的秒进位
	protected static final int CHALLENGE_MINUTE = 3; // 计时器的分钟进位
	protected static final int CHALLENGE_END = 4; // 计时器结束

	/*
	 * 计时器 分钟 秒 毫秒 都需要
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The Handler is created with the activity on the main thread, so this runs there and may
		// touch views. It only reads the counters that the task has already advanced.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Values below 10 get a leading zero, so 7 shows as "07".
			case CHALLENGE_MILLISECOUND:
				startAddProgress();
				if (millisecond_count < 10) {
					plan_overtime_millisecond.setText("0" + millisecond_count);
				} else {
					plan_overtime_millisecond.setText(millisecond_count + "");
				}
				break;
			case CHALLENGE_SECOND:
				if (millisecond_count < 10) {
					plan_overtime_millisecond.setText("0" + millisecond_count);
				} else {
					plan_overtime_millisecond.setText(millisecond_count + "");
				}
				if (second_count < 10) {
					plan_overtime_second.setText("0" + second_count);
				} else {
					plan_overtime_second.setText(second_count + "");
				}

				break;
			case CHALLENGE_MINUTE:
				if (millisecond_count < 10) {
					plan_overtime_millisecond.setText("0" + millisecond_count);
				} else {
					plan_overtime_millisecond.setText(millisecond_count + "");
				}
				if (second_count < 10) {
					plan_overtime_second.setText("0" + second_count);
				} else {
					plan_overtime_second.setText(second_count + "");
				}
				if (minute_count < 10) {
					plan_overtime_minute.setText("0" + minute_count);
				} else {
					plan_overtime_minute.setText(minute_count + "");
				}
				break;
			// The null check makes a repeated END, or an END after a stop, do nothing. When it
			// runs, it resets the counters, the ring and the buttons to the not-worn state.
			case CHALLENGE_END:
				if (timer != null && challenge_task != null) {
					timer.cancel();
					timer = null;
					challenge_task.cancel();
					challenge_task = null;
					isPause = true;
					saveHuancui = 1;
					plan_overtime_minute.setTextColor(overtime_jishi_stop);
					plan_overtime_second.setTextColor(overtime_jishi_stop);
					plan_overtime_millisecond.setTextColor(overtime_jishi_stop);
					plan_overtime_dian2.setTextColor(overtime_jishi_stop);
					plan_overtime_dian1.setTextColor(overtime_jishi_stop);
					plan_overtime_status_tv.setText("");
					plan_overtime_glass_iv
							.setImageResource(R.drawable.plan_btn_glass_puton);
					plan_overtime_glass_tv.setText("戴上");
					plan_overtime_status_tv.setTextColor(overtime_jishi_stop);
					plan_overtime_status_iv
							.setImageResource(R.drawable.plan_btn_glass_start);
					plan_overtime_minute.setText("00");
					plan_overtime_second.setText("00");
					plan_overtime_millisecond.setText("00");
					minute_count = 0;
					second_count = 0;
					millisecond_count = 0;
					progress = 0;
					plan_overtime_pr.setProgress(progress);
				}
				break;
			}
		}
	};

	/**
	 * 计时器开始事件 0-59计时
	 */
	private void start_Challenge_server(int minute_count, int second_count) {
		// The parameters shadow the counter fields of the same names, so only the target is used
		// here and the running counters are untouched.
		challenge_task = new TimingTimerTask();
		// Example: 480 minutes and 0 seconds give 480*6000 = 2,880,000 hundredths.
		maxProgress = (minute_count * 60 * 100) + (second_count * 100);
		plan_overtime_pr.setMax(maxProgress);
		try {
			if (timer == null) {
				timer = new Timer();
			}
			// Runs at once and then every 10 ms, one hundredth per tick.
			timer.schedule(challenge_task, 0, 10); // 10毫秒+1
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_overtime_layout);
		ViewUtils.inject(this);

		// 从 计划 跳转进行 计划页面
		Intent intent = getIntent();
		// With the extra missing, this defaults to adding a plan.
		isAddPlan = intent
				.getBooleanExtra("isAddPlan", true);// 默认为添加计划
		listBean = (PlanListBean) intent
				.getSerializableExtra("listBean"); // 佩戴数据
		planTypeId = listBean.getPlanTypeId();
		// If a plan of this type is already stored for the user, the screen switches to edit mode
		// on that stored copy.
		if (isAddPlan) {
			PlanListBean planListBean = PlanDbUtils.queryPlanListBean(this,
					planTypeId, getMyLication().getUserInfo().getId());
			if (planListBean != null) {
				listBean = planListBean;
				isAddPlan = !isAddPlan;
			}
		}

		overtime_name = listBean.getPlanTypeName();
		// 头部设置
		updateHeadTitle(overtime_name, true);
		// 设置头右边日历
		head_mune_ic.setImageResource(R.drawable.plan_btn_calendar);

		// 设置进度条
		plan_overtime_pr
				.setPathWidth(25);
		plan_overtime_pr
				.setPathColor(getResources()
						.getColor(R.color.currency_pro_line));
		plan_overtime_pr.setArcColors(getResources().getColor(
				R.color.currency_pro_zhu));
		// Sets up the ring's look before any progress is applied by read_plan_cache.
		plan_overtime_pr.reset();

		// 设置计时器颜色
		overtime_jishi_start = getResources().getColor(
				R.color.plan_overtime_jishi_start_color);
		overtime_jishi_stop = getResources().getColor(
				R.color.plan_overtime_jishi_stop_color);
		// Add mode hides the wear controls and shows the bottom add row. Edit mode does the
		// reverse and restores any running or paused timing.
		if (isAddPlan) {
			plan_overtime_glass_ll.setVisibility(View.GONE);
		} else {
			plan_overtime_takeoff_ll.setVisibility(View.GONE);
			// 读取保存
			read_plan_cache();
		}
		plan_overtime_tishi_tv.setText("你好，今天佩戴" + overtime_name + "了吗？");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wear time is kept in the saved record, so the ticking display ends with the screen;
		// opening the plan again rebuilds it from that record.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 启动时读取历史记录
	 */
	private void read_plan_cache() {
		// The plan hours are stored as a string. For example "8" becomes a target of 480 minutes.
		jiShi_time_long_minute = Integer.valueOf(listBean.getPlanExeTime())
				* 60;
		PlanSaveBean planSaveBean = PlanDbUtils.queryPlanSaveBean(this,
				planTypeId); // 在数据库保存了计划
		// No record for this plan means it is not worn: the header changes to the share icon and
		// the glass button shows wear.
		if (planSaveBean == null) {
			head_mune.setVisibility(View.VISIBLE);
			head_mune_ic.setImageResource(R.drawable.plan_btn_share);
			saveHuancui = 1; // 表示未佩戴

			// Any non-null result for this query with a null type id sets isSaveExiet, and
			// changeCaoZuo then refuses to start.
			PlanSaveBean planSaveBean_all = PlanDbUtils.queryPlanSaveBean(this,
					null);
			if (planSaveBean_all != null) { // 存在佩戴计划
				isSaveExiet = true;
			}

			// 立即戴上
			plan_overtime_glass_iv
					.setImageResource(R.drawable.plan_btn_glass_puton);
			plan_overtime_glass_tv.setText("戴上");

		} else {
			long planExeTime = planSaveBean.getPlanExeTime();
			long planStartTime = planSaveBean.getPlanStartTime();
			boolean planState = planSaveBean.isPlanState();
			long planTotalExeTime;
			long currentTime = System.currentTimeMillis();
			if (planState) // 运行中
			{
				// 立即摘镜
				plan_overtime_glass_iv
						.setImageResource(R.drawable.plan_btn_glass_takeoff);
				plan_overtime_glass_tv.setText("停止");
				// Running: the time since the stored start is added to the stored total. For
				// example, 1,000,000 ms plus 200,000 ms elapsed gives 1,200,000.
				planTotalExeTime = planSaveBean.getPlanTotalExeTime()
						+ (currentTime - planStartTime);
				// 如果是挂机状态且已持续进行了总佩戴时间，此时应删除保存文件
				if (planTotalExeTime >= planExeTime) {
					// The target has already been reached while away, so the record is dropped and
					// the screen returns before any timer starts.
					plan_overtime_glass_iv
							.setImageResource(R.drawable.plan_btn_glass_puton);
					plan_overtime_glass_tv.setText("戴上");
					PlanDbUtils.deletePlanSaveBean(this, planTypeId);
					saveHuancui = 1;
					isPause = true;
					return;
				} else {
					// isPause is set to true so that changeCaoZuo(true) takes its start branch and
					// resumes ticking from the restored counters.
					isPause = true;
					// Milliseconds divided by 10 give hundredths, so 1,200,000 ms puts progress at
					// 120,000.
					progress = Integer
							.valueOf(planTotalExeTime / 10 + "");
					plan_overtime_pr.setProgress(progress);
				}

			} else // 已暂停
			{
				// 立即停止
				plan_overtime_glass_iv
						.setImageResource(R.drawable.plan_btn_glass_takeoff);
				plan_overtime_glass_tv.setText("停止");

				planTotalExeTime = planSaveBean.getPlanTotalExeTime();
				// isPause is set to false so that changeCaoZuo(true) takes its pause branch, which
				// shows the stopped look and flips it back to true without writing.
				isPause = false;

				progress = Integer
						.valueOf(planTotalExeTime / 10 + "");
				plan_overtime_pr.setProgress(progress);
				// The max is set here because no timer start will set it while paused.
				plan_overtime_pr
						.setMax(jiShi_time_long_minute * 60 * 100);
			}

			// Example: 3,725,450 ms gives 1 hour, then 2 minutes, then 5 seconds; the remaining
			// 450 ms divided by 100 gives 4, and the hour folds in as 60 minutes, so the display
			// shows 62:05:04.
			int planHour = (int) (planTotalExeTime / (1000 * 60 * 60));
			planTotalExeTime -= planHour * 1000 * 60 * 60;
			int planMinute = (int) (planTotalExeTime / (1000 * 60));
			planTotalExeTime -= planMinute * 1000 * 60;
			int planSecond = (int) (planTotalExeTime / 1000);
			int planMillisecond = (int) ((planTotalExeTime - planSecond * 1000) / 100);
			// 小时折算为分钟
			if (planHour > 0) {
				planMinute += planHour * 60;
			}

			minute_count = planMinute;
			second_count = planSecond;
			millisecond_count = planMillisecond;

			if (millisecond_count < 10) {
				plan_overtime_millisecond.setText("0" + millisecond_count);
			} else {
				plan_overtime_millisecond.setText(millisecond_count + "");
			}
			if (second_count < 10) {
				plan_overtime_second.setText("0" + second_count);
			} else {
				plan_overtime_second.setText(second_count + "");
			}
			if (minute_count < 10) {
				plan_overtime_minute.setText("0" + minute_count);
			} else {
				plan_overtime_minute.setText(minute_count + "");
			}

			// changeCaoZuo is called with true so that nothing is written to the database and the
			// service is neither started nor stopped.
			changeCaoZuo(true);

		}
	}

	/*
	 * 计时器开始 0-99毫秒计时
	 */
	private class TimingTimerTask extends TimerTask {

		/**
		 * Runs on the Timer thread every 10 ms. It only changes the counters and posts messages.
		 */
		@Override
		public void run() {
			// 1秒100毫秒 毫秒
			if (millisecond_count != 99) { // 带时间进位
				// Counts from 0 to 99. The tick after 99 carries over into the second instead of
				// counting.
				millisecond_count++;
				handler.obtainMessage(CHALLENGE_MILLISECOUND).sendToTarget();
			} else {
				// 1分钟59 毫秒 59秒
				if (second_count != 59) { // 带分钟进位
					// At 99 hundredths the count wraps to 0 and the second advances, so 99
					// followed by a tick gives 00.
					millisecond_count = 0;
					second_count++;
					handler.obtainMessage(CHALLENGE_SECOND).sendToTarget();
				} else { // 毫秒 秒 分钟 都进位
					// At 59 seconds and 99 hundredths, the minute advances and both lower fields
					// reset to 0.
					minute_count++;
					second_count = 0;
					millisecond_count = 0;
					handler.obtainMessage(CHALLENGE_MINUTE).sendToTarget();
				}
			}

			// 计时结束
			if (minute_count == (jiShi_time_long_minute)) {
				// Sent when the minute count equals the target. handler then stops the timer and
				// resets the display.
				handler.obtainMessage(CHALLENGE_END).sendToTarget();
			}
		}

	}
}
