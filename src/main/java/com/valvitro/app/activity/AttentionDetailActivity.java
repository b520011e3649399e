/*
 * Shows one followed contact's details. It reads the "userid" extra and sizes both
 * RoundProgressBars to a square one third of the screen width, then posts a request for that
 * contact. On success it fills the left and right sph, cylinder, axis and result fields, the
 * doctor's name and advice, two dates, two completion rates and two avatars. Failures close the
 * loading dialog; a non-"Y" returnCode shows returnMsg.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.R;
import com.valvitro.app.bean.AttentionDetailData;
import com.valvitro.app.utils.DeviceUtils;
import com.valvitro.app.utils.ImageLoadTool;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.valvitro.app.view.CircleImageView;
import com.valvitro.app.view.LoadingDialog;
import com.valvitro.app.view.RoundProgressBar;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionDetailActivity extends BaseActivity {
	private final String TAG = this.getClass().getName();
	private RequestQueue queue;
	private Gson gson;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvLeftSph;
	private TextView tvLeftCylinder;
	private TextView tvLeftAxis;
	private TextView tvLeftResult;
	private TextView tvRightSph;
	private TextView tvRightCylinder;
	private TextView tvRightAxis;
	private TextView tvRightResult;
	private TextView tvAdviceTime;
	private TextView tvDocName;
	private TextView tvDocAdvice;
	private CircleImageView ivDoc;
	private CircleImageView ivMine;
	private RoundProgressBar pbLeft;
	private RoundProgressBar pbRight;
	private String userid;
	private LoadingDialog pd;
	/**
	 * Screen width from DeviceUtils, read once and used only to size the progress bars.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.att_detail_layout);
		initView();
		getData();

	}

	private void initView() {
		updateHeadTitle("好友信息", true);
		pd = new LoadingDialog(this);
		userid = this.getIntent().getStringExtra("userid");
		LogUtil.info(TAG, "userid:" + userid);
		queue = VolleyUtils.getRequestQueue();
		gson = new Gson();
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvLeftSph = (TextView) findViewById(R.id.tv_leftsph);
		tvLeftCylinder = (TextView) findViewById(R.id.tv_leftcylinder);
		tvLeftAxis = (TextView) findViewById(R.id.tv_leftaxis);
		tvLeftResult = (TextView) findViewById(R.id.tv_left_conclusion);
		tvRightSph = (TextView) findViewById(R.id.tv_rightsph);
		tvRightCylinder = (TextView) findViewById(R.id.tv_rightcylinder);
		tvRightAxis = (TextView) findViewById(R.id.tv_rightaxis);
		tvRightResult = (TextView) findViewById(R.id.tv_right_conclusion);
		tvAdviceTime = (TextView) findViewById(R.id.tv_advice_time);
		tvDocName = (TextView) findViewById(R.id.tv_doctor_name);
		tvDocAdvice = (TextView) findViewById(R.id.tv_doctor_advice);
		ivDoc = (CircleImageView) findViewById(R.id.iv_doctor_icon);
		ivMine = (CircleImageView) findViewById(R.id.mine_main_icon);
		pbLeft = (RoundProgressBar) findViewById(R.id.pb_left);
		pbRight = (RoundProgressBar) findViewById(R.id.pb_right);
		width = DeviceUtils.getScreenWidth();
		// Both bars share one params object; with a 1080-pixel-wide screen each becomes 360 by
		// 360.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width / 3, width / 3);
		pbLeft.setLayoutParams(params);
		pbRight.setLayoutParams(params);
	}

	private void getData() {
		// Without a connection only a toast is shown, and the dialog never opens.
		if (isNetworkConnected()) {
			pd.show();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			// The contact is identified by the intent's userid, which is null when the extra is
			// missing.
			map.put("contactSysUserId", userid);
			JSONObject jo = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.POST,
					"http://api.example:8080/OnlineCare/frontServer?busiCode=A02050301",
					jo, listener, errorListener);
			queue.add(request);
		} else {
			ToastUtils.showToast(this, "请检查网络连接");
		}

	}

	/**
	 * The dialog is closed first; the "data" object is then mapped by Gson onto the views, and a
	 * JSONException is only printed.
	 */
	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			pd.cancel();
			LogUtil.info(TAG, "response:" + response.toString());
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					JSONObject jo = response.getJSONObject("data");
					AttentionDetailData data = gson.fromJson(jo.toString(),
							AttentionDetailData.class);
					tvName.setText(data.getContactName());
					tvLeftSph.setText(data.getLeftSph());
					tvLeftCylinder.setText(data.getLeftCylinder());
					tvLeftAxis.setText(data.getLeftAxis());
					tvLeftResult.setText(data.getLeftResult());
					tvRightSph.setText(data.getRightSph());
					tvRightCylinder.setText(data.getRightCylinder());
					tvRightAxis.setText(data.getRightAxis());
					tvRightResult.setText(data.getRightResult());
					tvDocName.setText(data.getDoctorName());
					tvDocAdvice.setText(data.getDoctorAdvice());
					// pbLeft shows the eye-care plan completion rate and pbRight the contact-lens
					// wear rate, so the two bars hold different measures, not two sides.
					pbLeft.setProgress(data.getEyeCarePlanCompleteRate());
					pbRight.setProgress(data.getContactLensWearCompleteRate());
					tvTime.setText(data.getOperateDate());
					tvAdviceTime.setText(data.getAdviceDate());
					// Both avatars fall back to the default user icon.
					ImageLoadTool.disPlay(data.getDoctorImgUrl(), ivDoc,
							R.drawable.icon_user_default);
					ImageLoadTool.disPlay(data.getContactImgUrl(), ivMine,
							R.drawable.icon_user_default);
				} else {
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(AttentionDetailActivity.this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Network errors only close the dialog; no message is shown.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			pd.cancel();
		}
	};

}
