/*
 * Settings screen in which one annotated handler routes taps on feedback, introduction, about,
 * terms, update check, cache clearing and logout. The cache size label is computed on create and
 * after each clear. Feedback needs a signed-in user; otherwise the registration screen opens.
 * Logout shows a confirm dialog whose yes button sends a logout request. It then wipes local plan
 * data, user info, the chat session and stored ids, opens registration, and finishes with
 * IS_LOGOUT_RESU for the caller. The update check turns off the automatic popup and shows its own
 * dialog or a toast from the listener.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.bean.UserInfo;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.request.VoA02010101In;
import com.valvitro.app.utils.FileUtil;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.utils.PathUtils;
import com.valvitro.app.utils.SharedPreferenceUtils;
import com.valvitro.app.view.JumpDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class My_Setting extends BaseActivity {
	private JumpDialog jumpDialog;// 退出登录的对话框
	/**
	 * Result code passed to setResult after logout, for callers to compare against.
	 */
	public static final int IS_LOGOUT_RESU = 1928;// 退出登录的返回码
	@ViewInject(R.id.tv_logout_ll)
	private LinearLayout tv_logout_ll;
	@ViewInject(R.id.clear_text)
	private TextView clear_text;

	/**
	 * These view ids are bound to this method during ViewUtils.inject in onCreate.
	 */
	@OnClick({ R.id.rlayout_feedback, R.id.rlayout_jiaoshao, R.id.rlayout_about,R.id.rlayout_fuwu,
			R.id.rlayout_check, R.id.rlayout_clare, R.id.tv_logout })
	private void setting_click(View v) {
		switch (v.getId()) {
		case R.id.rlayout_feedback:
			if (getMyLication().isLogin()) {
				startActivity(new Intent(this, My_FeedbackActivity.class));
			} else {
				startActivity_check(new Intent(this, RegisterActivity.class));
			}
			break;
		case R.id.rlayout_jiaoshao:
			startActivity(new Intent(this, My_AppIntroduce.class));
			break;
		case R.id.rlayout_about:
			startActivity(new Intent(this, My_About.class));
			break;
		case R.id.rlayout_fuwu:
			// Bundled asset page loaded into the web view under the terms title.
			String url = "file:///android_asset/fuwu_tiao.html";
			try {
				Intent intent = new Intent(this,JumpWebView.class);
				intent.putExtra("title", "服务条款");
				intent.putExtra("loadUrl", url);
				startActivity(intent);
			} catch (Exception e) {
				
			}
			break;
		case R.id.rlayout_check:
			getUpdate();
			break;
		case R.id.rlayout_clare:
			// Deletes the cached files, then recomputes the size so the label shows the new value.
			FileUtil.deleteFolderFile(PathUtils.getCachePath(), true);
			getFileSize();
			break;
		case R.id.tv_logout:
			// When the user is not signed in, tapping logout does nothing.
			if (getMyLication().isLogin()) {
				View dialogView = View.inflate(this,
						R.layout.jump_logout_dialog, null);
				Button jump_hint_yes = (Button) dialogView
						.findViewById(R.id.jump_hint_yes);
				Button jump_hint_no = (Button) dialogView
						.findViewById(R.id.jump_hint_no);
				jump_hint_yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						VoA02010101In vo0101In = new VoA02010101In();
						vo0101In.setBusiType("E");
						vo0101In.setThirdAppUserId(getMyLication()
								.getUserInfo().getThirdAppUserId());
						vo0101In.setUserId(getMyLication().getUserInfo()
								.getId());
						String json = JsonUtils.toJson(vo0101In,
								VoA02010101In.class);
						// The request is sent without waiting; the clearing steps below run at
						// once, whatever the reply turns out to be.
						sendNetRequest("A02010101", json, 65);
						PlanDbUtils.clare_plan_data(My_Setting.this);
						getMyLication().setUserInfo(new UserInfo(), false);
						// 这里再做一次退出登录操作
						EMChatManager.getInstance().logout();
						startActivity(new Intent(My_Setting.this,
								RegisterActivity.class));
						// The stored ids and the static userId are cleared, so other screens, such
						// as the attention list that sends MyApplication.userId, no longer act as
						// this user.
						SharedPreferenceUtils.setString(My_Setting.this,
								"user_id", null);
						SharedPreferenceUtils.setString(My_Setting.this,
								"cust_id", null);
						MyApplication.userId = null;
						getMyLication().setLogOut(true);
						// Reports logout to the caller before finishing.
						setResult(IS_LOGOUT_RESU);
						finish();

					}
				});
				jump_hint_no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						jumpDialog.dismiss();
					}
				});
				// The dialog is created after both buttons are wired. jumpDialog is assigned
				// before show, so the no button always finds it set.
				jumpDialog = new JumpDialog(this, dialogView);
				jumpDialog.show();
				break;
			}
		}// switch
	}// setting_click

	private void getUpdate() {
		// Turns off the automatic dialog so the listener below decides what to show.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only statuses 0 and 1 react; any other status shows nothing.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(My_Setting.this,
							updateInfo);
					break;
				case 1: // has no update
					showToast("当前无最新版本");
					break;
				}
			}
		});

		// Starts the check after the listener is set, so the result reaches it.
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		ViewUtils.inject(this);
		updateHeadTitle("系统设置", true);
		// The logout row is made visible only for a signed-in user; otherwise it keeps its layout
		// visibility.
		if (getMyLication().isLogin()) {
			tv_logout_ll.setVisibility(View.VISIBLE);
		}
		getFileSize();
	}

	private void getFileSize() {

		// Measures the cache folder size and formats it for the clear-cache label.
		long folderSize = FileUtil.getFolderSize(new File(PathUtils.getCachePath()));
		String size = FileUtil.getFormatSize(folderSize);
		clear_text.setText(size);
	}

}
