/*
 * Shows the outcome of the color-vision test from the summed score passed in the intent, picking a
 * result text and an image by score band and by the stored user's sex. onCreate renders the
 * result, then starts a background thread that draws the image and text through DrawBitmapUtil,
 * and posts the result text to the server when networking is available. The call order matters:
 * initLayout binds the views that initData writes to, and initData sets the resId and
 * resultContent that doSaveBitmap and sendTestData read.
 */
package com.valvitro.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.bean.UserInfo;
import com.valvitro.app.utils.DrawBitmapUtil;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.LoginSharePreference;
import com.valvitro.app.utils.NetUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorTestResultActivity extends BaseActivity {
	private static final String TAG = "ColorTestResultActivity";
	private Button btnBack;
	private Button btnMoreFunny;
	private TextView tvResult;
	private TextView tvResultWarn;
	private ImageView imgViewResult;
	/**
	 * Total score from ColorTestActivity; 0 when the extra is absent.
	 */
	private int testResult = 0;
	private String resultContent;
	/**
	 * Drawable chosen in initData, used both on screen and for the saved bitmap.
	 */
	private int resId;

	private RequestQueue queue;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_test_result_activity);
		initLayout();
		initData();

		// 生成报告
		doSaveBitmap();

		// 发送到服务端
		sendTestData();
	}

	@SuppressLint("CutPasteId")
	private void initLayout() {
		updateHeadTitle("色绝检查", true);
		gson = new Gson();
		queue = VolleyUtils.getRequestQueue();
		// 返回按钮
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnMoreFunny = (Button) findViewById(R.id.btn_more_funny);
		btnMoreFunny.setOnClickListener(this);
		tvResult = (TextView) findViewById(R.id.tv_result);
		tvResultWarn = (TextView) findViewById(R.id.tv_result_warn);
		imgViewResult = (ImageView) findViewById(R.id.imgView_result);
	}

	private void initData() {
		testResult = getIntent().getIntExtra(ColorTestActivity.TEST_RESULT, 0);
		// The normal text is the default and is replaced below when the score is 14 or less.
		resultContent = getString(R.string.color_result_normal);
		boolean isFemale = false;//女性
		UserInfo userInfo = LoginSharePreference.getUserInfo();
		// Only a stored user whose sex is "女" selects the female images; a missing user gets the
		// default ones.
		if(userInfo != null && "女".equals(userInfo.getSex())){
			isFemale = true;
		}
		// The result2 image stays for scores up to 14; only scores above 14 switch to result1
		// below.
		if (isFemale) {
			resId = R.drawable.img_test_result2_f;
		} else {
			resId = R.drawable.img_test_result2;
		}
		// Score bands: up to 10 gives the weakness text and shows the warning, 11 to 14 gives the
		// unnormal text, and above 14 keeps the normal text. A total of 12, for example, shows the
		// unnormal text with the result2 image.
		if (testResult <= 10) {
			resultContent = getString(R.string.color_result_weakness);
			tvResultWarn.setVisibility(View.VISIBLE);
		} else if (testResult <= 14) {
			resultContent = getString(R.string.color_result_unnormal);
		}else{
			if(isFemale){
				resId = R.drawable.img_test_result1_f;
			}else{
				resId = R.drawable.img_test_result1;
			}
		}
		tvResult.setText(resultContent);
		imgViewResult.setBackgroundResource(resId);
	}

	/**
	 * 保存图片
	 */
	private void doSaveBitmap() {
		// Decoding and drawing run off the UI thread; the returned path is stored in
		// resultBitmapPath when the thread completes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				resultBitmapPath = (DrawBitmapUtil.drawColorTestResultBitmap(
						BitmapFactory.decodeResource(getResources(), resId),
						resultContent));
			}
		}).start();
	}

	private String resultBitmapPath;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_more_funny:
			gotoMoreFunny();
			break;
		}
	}

	/**
	 * 跳转到更多小功能
	 */
	private void gotoMoreFunny() {
		// Opens the more-tools screen and closes this one, so going back does not return to the
		// result.
		startActivity(MoreToolActivity.class);
		finish();
	}

	private void sendTestData() {
		// Without networking the result is not sent and nothing is shown to the user.
		if (NetUtils.canNetworking(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			map.put("userId", MyApplication.userId);
			map.put("testType", "color_test");
			// Sends the result text, not the numeric score.
			map.put("content", resultContent);
			JSONObject jo = new JSONObject(map);
			LogUtil.info(TAG, "jo: " + jo.toString());
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"http://server.example:8080/OnlineCare/frontServer?busiCode=A08010301",
					jo, listener, error);
			request.setTag(TAG);
			queue.add(request);
		}
	}

	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			LogUtil.info(TAG, "response:" + response.toString());
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {

				} else {
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
