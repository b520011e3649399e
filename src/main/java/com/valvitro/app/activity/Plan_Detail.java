/*
 * Shows one plan's details: its description texts, a gif picked by plan type id, and a dialog that
 * collects an HH:MM execution time through four one-digit boxes. onCreate reads the bean and the
 * add/update mode from the intent, then switches to update mode when a locally saved copy exists.
 * The click handler opens the time dialog, and its confirm button puts the time on listBean and
 * calls add_exePlan. onSuccess then saves listBean locally and opens Plan_MyCare with a refresh
 * flag. Playback runs through gifHandler messages, and sendRunnable is the shared stop trigger for
 * both the initial pause and the play button.
 */
package com.valvitro.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.request.BaseOutVo;
import com.valvitro.app.request.VoA06011602In;
import com.valvitro.app.utils.DeviceUtils;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.view.JumpDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 计划的详情
 * 
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Plan_Detail extends BaseActivity
{

	/** 判断当前的时候是添加计划-还是-更新计划，true：代表-添加计划；false：代表-更新计划 */
	private boolean isAddPlan;
	@ViewInject(R.id.gifView)
	private GifImageView gifView;
	@ViewInject(R.id.rlayout_gif)
	private RelativeLayout rlayout_gif;
	/**
	 * Starts as the intent's bean, is replaced by the saved local copy when one exists, and gets
	 * the chosen time before it is sent and saved.
	 */
	private PlanListBean listBean;
	@ViewInject(R.id.plan_yan_detail_yuanli)
	private TextView plan_yan_detail_yuanli;
	@ViewInject(R.id.plan_yan_detail_zhuyi)
	private TextView plan_yan_detail_zhuyi;
	@ViewInject(R.id.plan_yan_detail_ganshou)
	private TextView plan_yan_detail_ganshou;
	@ViewInject(R.id.btn_play)
	private ImageView btn_play; // 播放按钮
	/** 底部红线 */
	@ViewInject(R.id.plan_detail_down_line)
	private View plan_detail_down_line;

	/**
	 * Copied from the intent bean before the cache lookup and used as that lookup's key.
	 */
	private String planTypeId;
	/**
	 * Rebuilt each time the time dialog opens; both dialog buttons dismiss the most recently built
	 * one.
	 */
	private JumpDialog jumpDialog;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	// 编辑的时间
	private EditText plan_detail_input_time_h1;
	/**
	 * Like the field above and the two below, this is bound from the dialog view in jumpSetPlanLog
	 * rather than injected, so it is null until the dialog first opens; each field holds one digit
	 * of HH:MM.
	 */
	private EditText plan_detail_input_time_h2;
	private EditText plan_detail_input_time_m1;
	private EditText plan_detail_input_time_m2;

	@ViewInject(R.id.head_mune)
	private RelativeLayout head_mune;
	@ViewInject(R.id.head_mune_ic)
	private ImageView head_mune_ic;

	@ViewInject(R.id.plan_detail_finish)
	private RelativeLayout plan_detail_finish;

	@ViewInject(R.id.plan_detail_addplan)
	private RelativeLayout plan_detail_addplan;

	/**
	 * Stays null when the plan type id matches none of the known ids, and the start and stop
	 * branches then end in their empty catch blocks.
	 */
	private GifDrawable gifDrawable;

	/** 发送停止gif动画的消息 */
	private Runnable sendRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Posted from onCreate (100 ms after the gif is set) and from the play button (10 s
			// after start); it only queues STOP_GIF, so the stop itself runs in handleMessage.
			gifHandler.obtainMessage(STOP_GIF).sendToTarget();
		}
	};

	/**
	 * Message codes for gifHandler; START_GIF followed later by STOP_GIF gives one play-then-pause
	 * cycle.
	 */
	protected static final int STOP_GIF = 0x10;// 暂停
	protected static final int START_GIF = 0x11; // 手动开启动画

	Handler gifHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case STOP_GIF:
				try
				{
					gifDrawable.stop();
					btn_play.setVisibility(View.VISIBLE);

					/** 移除停止动画的回调 */
					gifHandler.removeCallbacks(sendRunnable);
				} catch (Exception e)
				{
				}
				break;
			case START_GIF:
				try
				{
					gifDrawable.start();
					// Hiding the button also disables replay, because the btn_play branch acts
					// only while the button is visible.
					btn_play.setVisibility(View.GONE);
				} catch (Exception e)
				{
				}
				break;
			}

		}
	};

	@OnClick({ R.id.plan_detail_finish, R.id.tv_time, R.id.head_mune, R.id.plan_detail_addplan, R.id.btn_play })
	private void plan_detail_click(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_time:
			// The time label and header menu act only in update mode; in add mode the add-plan
			// button opens the same dialog.
			if (!isAddPlan)
			{
				jumpSetPlanLog();
			}
			break;
		case R.id.head_mune:
			if (!isAddPlan)
			{
				seeRiLi(listBean.getPlanTypeId(), false);
			}
			break;
		case R.id.plan_detail_finish: // 已完成
			Intent intent = new Intent(this, Plan_Detail_Complete.class);
			// Passes the current bean, which may be the locally saved copy loaded in onCreate.
			intent.putExtra("listBean", listBean);
			startActivity_check(intent);
			break;
		case R.id.plan_detail_addplan: // 添加计划
			jumpSetPlanLog();
			break;
		case R.id.btn_play: // 播放图标
			// START_GIF is posted with no delay and sendRunnable with 1000 * 10 = 10000 ms, so the
			// gif plays for about ten seconds and then stops, and the play button returns.
			if (btn_play.getVisibility() == View.VISIBLE)
			{
				try
				{
					// 立即开始播放，10秒后停止
					gifHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							gifHandler.obtainMessage(START_GIF).sendToTarget();
						}
					}, 0l);
					gifHandler.postDelayed(sendRunnable, 1000 * 10);
				} catch (Exception e)
				{
				}
			}
			break;
		}
	}

	/**
	 * 跳转计划执行弹出框
	 */
	private void jumpSetPlanLog()
	{
		// A new dialog view is inflated on every call and the four digit fields are rebound to it,
		// so neither values nor watchers carry over from an earlier dialog.
		View dialogView = View.inflate(this, R.layout.plan_detail_dialog_layout, null);
		plan_detail_input_time_h1 = (EditText) dialogView.findViewById(R.id.plan_detail_input_time_h1);
		plan_detail_input_time_h2 = (EditText) dialogView.findViewById(R.id.plan_detail_input_time_h2);
		plan_detail_input_time_m1 = (EditText) dialogView.findViewById(R.id.plan_detail_input_time_m1);
		plan_detail_input_time_m2 = (EditText) dialogView.findViewById(R.id.plan_detail_input_time_m2);
		Button jump_dialog_sure = (Button) dialogView.findViewById(R.id.jump_dialog_sure);
		Button jump_dialog_cancel = (Button) dialogView.findViewById(R.id.jump_dialog_cancel);

		// 时间输入监听
		plan_detail_input_time_h1.addTextChangedListener(new ChangeTexWatcher(1));
		// Each watcher gets its position (1 = h1, 2 = h2, 3 = m1, 4 = m2) so one class can apply
		// the rule for each digit.
		plan_detail_input_time_h2.addTextChangedListener(new ChangeTexWatcher(2));
		plan_detail_input_time_m1.addTextChangedListener(new ChangeTexWatcher(3));
		plan_detail_input_time_m2.addTextChangedListener(new ChangeTexWatcher(4));

		jump_dialog_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 解析时间 -- 确定
				String h1_s = plan_detail_input_time_h1.getText().toString();
				String h2_s = plan_detail_input_time_h2.getText().toString();
				String m1_s = plan_detail_input_time_m1.getText().toString();
				String m2_s = plan_detail_input_time_m2.getText().toString();
				// All four digits are required; when one is missing, a toast appears and the
				// dialog stays open.
				if (TextUtils.isEmpty(h1_s) || TextUtils.isEmpty(h2_s) || TextUtils.isEmpty(m1_s) || TextUtils.isEmpty(m2_s))
				{
					showToast("请计划执行的时间");
					return;
				}
				// Digits 0, 8, 3, 0 give "08:30"; the range rules come only from the watchers.
				String time = h1_s + h2_s + ":" + m1_s + m2_s;
				// Dismissed before the network check, so when offline the dialog must be reopened
				// and the time typed again.
				jumpDialog.dismiss();
				// Updating an existing plan sends the new time in a request object and keeps it on
				// listBean; adding a plan stores the time and creation time on listBean itself. Either
				// way onSuccess later saves listBean locally.
				if (!isAddPlan)
				{
					if (isNetworkConnected())
					{
						// Set before the request so that onSuccess saves the bean with the new
						// time.
						listBean.setPlanExeTime(time);
						VoA06011602In voA06011602In = new VoA06011602In();
						voA06011602In.setUserId(getMyLication().getUserInfo().getId()); // 用户ID
						voA06011602In.setItemId(listBean.getPlanDefineItemId()); // 计划定义项目ID
						voA06011602In.setTime(time);
						voA06011602In.setPlanInstItemId(listBean.getPlanInstItemId());
						add_exePlan(voA06011602In);
					} else
					{
						showToast("当前无网络访问");
					}
				} else
				{
					// In add mode the time and creation time are set before the network check, so
					// they stay on listBean even when no request is sent.
					listBean.setPlanExeTime(time);
					// Current time in milliseconds, stored as a string.
					listBean.setCreateTime(System.currentTimeMillis() + ""); // 记录创建时间
					if (isNetworkConnected())
					{
						add_exePlan(listBean, false, null);
					} else
					{
						showToast("当前无网络访问");
					}
				}
			}
		});
		jump_dialog_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				jumpDialog.dismiss();
			}
		});
		jumpDialog = new JumpDialog(this, dialogView);
		jumpDialog.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_detail_layout);
		// Must follow setContentView: the annotated view fields are looked up in that layout and
		// stay null until this call.
		ViewUtils.inject(this);

		Intent intent = getIntent();
		// Without the extra the screen starts in add mode.
		isAddPlan = intent.getBooleanExtra("isAddPlan", true); // 判断是否是添加计划
		listBean = (PlanListBean) intent.getSerializableExtra("listBean");
		// The intent must carry a listBean; its type id is read here, before any cache lookup.
		planTypeId = listBean.getPlanTypeId();
		// 去缓存里面 根据planTypeId，userId,查看是否有已经保存的计划
		// 如果缓存里面有数据，就用缓存里面的数据。
		if (isAddPlan)
		{
			// Looks up a saved plan by type id and user id; a hit turns add mode into update mode
			// and replaces the bean.
			PlanListBean planListBean = PlanDbUtils.queryPlanListBean(this, planTypeId, getMyLication().getUserInfo().getId());
			if (planListBean != null)
			{
				isAddPlan = false;
				listBean = planListBean;
			}
		}
		// 如果是添加计划，不需要显示设置info bt
		if (isAddPlan)
		{
			head_mune.setVisibility(View.GONE);
		} else
		{
			head_mune.setVisibility(View.VISIBLE);
		}
		// 设置头标题
		updateHeadTitle(listBean.getPlanTypeName(), true);

		// Fills the three texts and the time label from whichever bean is now current, cached or
		// passed in.
		setViewValues(); // 设置输入控件的默认值，如果有就设置

		// 按屏幕宽度计算gif区域的高度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlayout_gif.getLayoutParams();
		// Multiplying before dividing keeps precision: a 1080-pixel-wide screen gives 1080 * 1000
		// / 750 = 1440, and integer division drops any fraction.
		params.height = (DeviceUtils.getScreenWidth() * 1000) / 750;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(), (DeviceUtils.getScreenWidth() * 1000) / 750);

		try
		{
			String planTypeId = listBean.getPlanTypeId();
			// Each known plan type id maps to its own gif resource; the ids are compared exactly
			// as written.
			if ("29B801C146DD416391C5BEA14167C6BE".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.plan_huyan0);
			} else if ("2DA7E069A3A34D85A66B982958597AE1".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.plan_huyan1);
			} else if ("443E44F48661426E9F41646CC7FF9B52".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.plan_huyan2_1);
			} else if ("5D44A0A3D7124E95B878F984D3AE3542".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.plan_huyan3);
			} else if ("62DEB7CF808C47E6BD37FA2758932D8B".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.plan_huyan4);
			} else if ("6ACF925113724723B4C7BFD5C8E6F9D8".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.plan_huyan5);
			} else if ("71B46CE0B6F646ABA81B7D7E5F26E391".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.plan_huyan6_1);
			} else if ("F08F016642BB49F3B7E9EEF17BBA57F2".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.plan_huyan7);
			} else if ("F56ACB0EB72241FA88D21A678A88562F".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.plan_huyan8);
			} else if ("F71FA0E8D3CC48ADB61296C851BD618F".equals(planTypeId))
			{
				gifDrawable = new GifDrawable(getResources(), R.drawable.gif_view1);
				// 修改尺寸
				params.height = (DeviceUtils.getScreenWidth() * 480) / 640;
				layoutParams = new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(), (DeviceUtils.getScreenWidth() * 480) / 640);
			}
			rlayout_gif.setLayoutParams(params);
			gifView.setLayoutParams(layoutParams);
			// The gif is set as the view's background, which onDestroy later reads back to
			// recycle.
			gifView.setBackground(gifDrawable);
			// 100毫秒后停止动画
			handler.postDelayed(sendRunnable, 100);
		} catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Add mode hides the finished button and update mode hides the add button, so only one
		// action shows.
		if (isAddPlan)
		{
			plan_detail_finish.setVisibility(View.GONE);
		} else
		{
			plan_detail_addplan.setVisibility(View.GONE);
		}
		head_mune_ic.setImageResource(R.drawable.plan_btn_share);
	}

	/**
	 * Enforces a 24-hour HH:MM entry across four one-digit boxes: it rejects out-of-range digits
	 * by clearing them, moves focus forward after a valid digit, and forces the minutes to 00 when
	 * the hours are 24.
	 */
	private class ChangeTexWatcher implements TextWatcher
	{
		private int index;

		public ChangeTexWatcher(int index)
		{
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The cases fall through on purpose: clearing h1 clears h2, m1 and m2; clearing m2
			// clears nothing. Each setText also fires the watcher of the field it changes.
			if (TextUtils.isEmpty(s))
			{
				// 清空后面的输入框
				switch (index)
				{
				case 1:
					plan_detail_input_time_h2.setText("");
				case 2:
					plan_detail_input_time_m1.setText("");
				case 3:
					plan_detail_input_time_m2.setText("");
				}
				return;
			}
			int inputDigit = Integer.valueOf(s.toString());
			switch (index)
			{
			case 1:
				// 只能输入0、1、2
				if (inputDigit > 2)
				{
					plan_detail_input_time_h1.setText("");
					break;
				}
				// 焦点移到下一个输入框
				plan_detail_input_time_h1.clearFocus();
				plan_detail_input_time_h2.setFocusable(true);
				plan_detail_input_time_h2.setFocusableInTouchMode(true);
				plan_detail_input_time_h2.requestFocus();
				break;
			case 2:
				String h1_str = plan_detail_input_time_h1.getText().toString();
				// 验证第一位
				if (TextUtils.isEmpty(h1_str))
				{
					plan_detail_input_time_h2.setText("");
					return;
				}
				int h1_number = Integer.valueOf(h1_str);
				// After a 2, the second hour digit may be at most 4; entering 24 sets both minute
				// digits to 0 and stops moving focus.
				if (2 == h1_number)
				{
					if (inputDigit > 4)
					{
						plan_detail_input_time_h2.setText("");
						break;
					}
					if (inputDigit == 4)
					{
						plan_detail_input_time_m1.setText("0");
						plan_detail_input_time_m2.setText("0");
						plan_detail_input_time_h2.clearFocus();
						break;
					}
				}
				// 焦点移到下一个输入框
				plan_detail_input_time_h2.clearFocus();
				plan_detail_input_time_m1.setFocusable(true);
				plan_detail_input_time_m1.setFocusableInTouchMode(true);
				plan_detail_input_time_m1.requestFocus();
				break;
			case 3:
				// 验证h1,h2 是否等于24
				String h1_s = plan_detail_input_time_h1.getText().toString();
				String h2_s = plan_detail_input_time_h2.getText().toString();
				String h1_h2 = h1_s + h2_s;
				if (!TextUtils.isEmpty(h1_h2))
				{
					// With hours 24, any minute digit is rewritten to 0, so 24:xx can only become
					// 24:00.
					int h_n = Integer.valueOf(h1_h2);
					if (h_n == 24)
					{
						String time_m1_str = plan_detail_input_time_m1.getText().toString();
						String time_m2_str = plan_detail_input_time_m2.getText().toString();
						if (TextUtils.isEmpty(time_m1_str) || !time_m1_str.equals("0"))
						{
							plan_detail_input_time_m1.setText("0");
						}
						if (TextUtils.isEmpty(time_m2_str) || !time_m2_str.equals("0"))
						{
							plan_detail_input_time_m2.setText("0");
						}
						// 焦点移到下一个输入框
						plan_detail_input_time_m1.clearFocus();
						plan_detail_input_time_m2.setFocusable(true);
						plan_detail_input_time_m2.setFocusableInTouchMode(true);
						plan_detail_input_time_m2.requestFocus();
						break;
					}
				}
				// 小时不足2位，直接清空输入
				if (TextUtils.isEmpty(h2_s))
				{
					plan_detail_input_time_m1.setText("");
					break;
				}
				// The tens digit of the minute is 0–5, so 59 is the largest minute.
				if (inputDigit > 5)
				{
					plan_detail_input_time_m1.setText("");
					break;
				}
				// 焦点移到下一个输入框
				plan_detail_input_time_m1.clearFocus();
				plan_detail_input_time_m2.setFocusable(true);
				plan_detail_input_time_m2.setFocusableInTouchMode(true);
				plan_detail_input_time_m2.requestFocus();
				break;
			case 4:
				String h1_s1 = plan_detail_input_time_h1.getText().toString();
				String h2_s2 = plan_detail_input_time_h2.getText().toString();
				String h1_h21 = h1_s1 + h2_s2;
				if (!TextUtils.isEmpty(h1_h21))
				{
					int h_n1 = Integer.valueOf(h1_h21);
					if (h_n1 == 24)
					{
						String time_m1_str = plan_detail_input_time_m1.getText().toString();
						String time_m2_str = plan_detail_input_time_m2.getText().toString();
						if (TextUtils.isEmpty(time_m1_str) || !time_m1_str.equals("0"))
						{
							plan_detail_input_time_m1.setText("0");
						}
						// With hours 24, m2 is left alone only when it is already "0"; otherwise
						// it is reset to "0".
						if (!TextUtils.isEmpty(time_m2_str) && time_m2_str.equals("0"))
						{
							break;
						}
						plan_detail_input_time_m2.setText("0");
						break;
					}
				}
				String m1_str = plan_detail_input_time_m1.getText().toString();
				// 验证m1
				if (TextUtils.isEmpty(m1_str))
				{
					plan_detail_input_time_m2.setText("");
					break;
				}
				if (inputDigit > 9)
				{
					plan_detail_input_time_m2.setText("");
					break;
				}
				// The last box has no next field, so focus is only cleared.
				plan_detail_input_time_m2.clearFocus();
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	}

	/**
	 * 初始化-设置输入控件的默认值
	 */
	private void setViewValues()
	{
		// Texts come straight from the bean; the time label shows the plan's saved execution time.
		plan_yan_detail_yuanli.setText(listBean.getYuanli());
		plan_yan_detail_zhuyi.setText(listBean.getZhuyi());
		plan_yan_detail_ganshou.setText(listBean.getGanshou());
		tv_time.setText(listBean.getPlanExeTime());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{
			// 释放gif图占用的资源
			if (gifView != null)
			{
				// gifView is nulled after recycling, so a second call skips this block; any
				// failure is swallowed.
				gifView.destroyDrawingCache();
				((GifDrawable) gifView.getBackground()).recycle();
				gifView = null;
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode)
	{
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode)
		{
		// Handled as the reply for adding a plan; a "Y" return code counts as success.
		case 2193: // 添加计划
			BaseOutVo outVo = JsonUtils.fromJson(resposeJson, BaseOutVo.class);
			if ("Y".equals(outVo.getReturnCode()))
			{
				// 保存到本地
				PlanDbUtils.savePlanListBean(this, listBean);
				// Only on success does the screen save locally and open the list with isRefresh
				// set.
				Intent intent = new Intent(this, Plan_MyCare.class);
				// 让列表重新刷新
				intent.putExtra("isRefresh", true);
				startActivity(intent);
			} else
			{
				showToast(outVo.getReturnMsg() + "");
			}
			break;
		case 2194:// 更新计划
			BaseOutVo vo_update = JsonUtils.fromJson(resposeJson, BaseOutVo.class);
			if ("Y".equals(vo_update.getReturnCode()))
			{
				// 保存到本地（替换旧的记录）
				PlanDbUtils.deletePlanListBean(this, listBean.getPlanDefineItemId());
				// The old row is deleted by plan definition item id first, so the update replaces
				// the local record instead of adding a second one.
				PlanDbUtils.savePlanListBean(this, listBean);
				Intent intent = new Intent(this, Plan_MyCare.class);
				// 让列表重新刷新
				intent.putExtra("isRefresh", true);
				startActivity(intent);
			} else
			{
				// Any non-"Y" code shows the server message; concatenating with "" turns a null
				// message into the text "null".
				showToast(vo_update.getReturnMsg() + "");
			}
			break;
		}
	}
}
