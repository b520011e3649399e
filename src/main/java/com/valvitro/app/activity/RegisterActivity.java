/*
 * Logs in with a phone number and SMS code. btn_getcode validates the phone and requests a code
 * under GET_CODE. btn_load validates phone and code and sends A01010104 under LOGIN. onSuccess
 * routes by request code: a successful code request starts a 60-second resend countdown, and a
 * successful login stores the user through saveUser and closes the screen. register_xieyi opens
 * the bundled terms page in JumpWebView.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.bean.UserInfo;
import com.valvitro.app.utils.LoginSharePreference;
import com.valvitro.app.utils.SharedPreferenceUtils;
import com.valvitro.app.utils.TelReUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号 + 短信验证码登录
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Request codes echoed back to onSuccess to tell the two replies apart.
	 */
	private static final int GET_CODE = 1;
	private static final int LOGIN = 2;

	private EditText et_phonenum;
	private EditText et_code;
	private Button btn_getcode;
	private Button btn_load;
	private TextView register_xieyi;
	/**
	 * Kept so onDestroy can cancel a running countdown.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		updateHeadTitle("登录", true);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_load = (Button) findViewById(R.id.btn_load);
		register_xieyi = (TextView) findViewById(R.id.register_xieyi);
		btn_getcode.setOnClickListener(this);
		btn_load.setOnClickListener(this);
		register_xieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_getcode:
			String phone = checkPhone();
			if (phone != null) {
				// The phone number is appended as a query parameter. The reply is routed by
				// GET_CODE.
				query_Phone("http://api.example:8080/OnlineCare/frontServer?busiCode=A01010103&mobile=" + phone, GET_CODE);
			}
			break;
		case R.id.btn_load:
			String mobile = checkPhone();
			// A null result means checkPhone has already shown its toast.
			if (mobile == null) {
				break;
			}
			String code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
				break;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			map.put("code", code);
			// thirdAppUserId is carried over from the user info already held by the application
			// object.
			map.put("thirdAppUserId", getMyLication().getUserInfo().getThirdAppUserId());
			sendNetRequest("A01010104", new JSONObject(map).toString(), LOGIN);
			break;
		case R.id.register_xieyi:
			Intent intent = new Intent(this, JumpWebView.class);
			intent.putExtra("title", "服务条款");
			// Loads an HTML file packaged in the app's assets.
			intent.putExtra("loadUrl", "file:///android_asset/fuwu_tiao.html");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 手机号为空或格式不对时提示并返回null */
	private String checkPhone() {
		String phone = et_phonenum.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return null;
		}
		// TelReUtil.tel alone decides whether the format is accepted.
		if (!TelReUtil.tel(phone)) {
			showToast("手机号格式不正确");
			return null;
		}
		return phone;
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		JSONObject json;
		try {
			// An unparsable reply shows a generic network toast and skips both request cases.
			json = new JSONObject(resposeJson);
		} catch (JSONException e) {
			showToast("网络异常");
			return;
		}
		switch (resposeCode) {
		case GET_CODE:
			// The server message is shown whatever the result. The countdown starts only on "Y".
			showToast(json.optString("returnMsg"));
			if ("Y".equals(json.optString("returnCode"))) {
				startCountDown();
			}
			break;
		case LOGIN:
			JSONObject data = json.optJSONObject("data");
			// Both a "Y" code and a data object are required before anything is saved.
			if (!"Y".equals(json.optString("returnCode")) || data == null) {
				showToast(json.optString("returnMsg"));
				break;
			}
			saveUser(data);
			showToast("登录成功");
			finish();
			break;
		default:
			break;
		}
	}

	/** 保存登录用户：全局配置、静态id、下次启动用的id、测试页用的登录信息，并登录聊天 */
	private void saveUser(JSONObject data) {
		UserInfo userInfo = new UserInfo();
		userInfo.setId(data.optString("id"));
		userInfo.setCustId(data.optString("custId"));
		userInfo.setPhoneAdds(data.optString("phoneAdds"));
		userInfo.setEMChatphone(data.optString("EMChatphone"));
		userInfo.setUsername(data.optString("mobile"));
		userInfo.setRealName(data.optString("realName"));
		userInfo.setHeaderUrl(data.optString("headerUrl"));
		userInfo.setSex(data.optString("sex"));
		// Copied from the previous user object before setUserInfo replaces it, so the third-party
		// id survives login.
		userInfo.setThirdAppUserId(getMyLication().getUserInfo().getThirdAppUserId());
		getMyLication().setUserInfo(userInfo, true);
		// The ids are written to several places: the inherited userId field, the MyApplication
		// statics, the "user_id" and "cust_id" preferences, and LoginSharePreference. Any change
		// must keep all of them in step.
		userId = userInfo.getId();
		MyApplication.userId = userInfo.getId();
		MyApplication.custId = userInfo.getCustId();
		MyApplication.isLogin = true;
		SharedPreferenceUtils.setString(this, "user_id", userInfo.getId());
		SharedPreferenceUtils.setString(this, "cust_id", userInfo.getCustId());
		LoginSharePreference.setUserInfo(userInfo);
		getMyLication().setLogOut(false);
		// Logs in to chat using EMChatphone and the user id as credentials. The screen has already
		// finished by the time the callback arrives.
		EMChatManager.getInstance().login(userInfo.getEMChatphone(), userInfo.getId(), new EMCallBack() {
			@Override
			public void onSuccess() {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			}

			@Override
			public void onError(int code, final String message) {
				// The toast is posted through runOnUiThread, so it runs on the main thread
				// whatever thread delivers the callback.
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("聊天服务登录失败：" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void startCountDown() {
		btn_getcode.setEnabled(false);
		// Runs 60 s with 1 s ticks. The label shows whole seconds left, so 59500 ms reads 59. The
		// button stays disabled until onFinish.
		timer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_getcode.setText((millisUntilFinished / 1000) + "秒后重发");
			}

			@Override
			public void onFinish() {
				btn_getcode.setEnabled(true);
				btn_getcode.setText("获取验证码");
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from touching the button after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}
}
