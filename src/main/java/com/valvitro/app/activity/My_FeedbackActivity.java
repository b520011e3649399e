/*
 * Lets a user type feedback and send it with the header button. The click handler builds a request
 * object holding the user id, device id and text, serializes it and passes it to sendNetRequest
 * under code FEED_BACK. onSuccess matches that code, parses the reply as BaseOutVo, and closes the
 * screen on returnCode "Y" or shows a failure toast otherwise.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.BaseOutVo;
import com.valvitro.app.request.VoA02010201In;
import com.valvitro.app.utils.DeviceUtils;
import com.valvitro.app.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class My_FeedbackActivity extends BaseActivity {
	@ViewInject(R.id.feedback_et)
	private EditText feedback_et;
	@ViewInject(R.id.headerButton)
	private TextView headerButton;
	/**
	 * Request code handed back to onSuccess to tell which call finished.
	 */
	protected static final int FEED_BACK = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_feedback);
		// Has to follow setContentView so the @ViewInject fields are found in the inflated layout.
		ViewUtils.inject(this);
		updateHeadTitle("用户反馈", true);
		headerButton.setText("发送");
		headerButton.setVisibility(View.VISIBLE);
		headerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String feedback_et_str =feedback_et.getText().toString();
				// Empty text is refused with a toast and no request is sent. The text is not
				// trimmed here.
				if (!TextUtils.isEmpty(feedback_et_str)) {
					VoA02010201In voA02010201In = new VoA02010201In();
					voA02010201In
							.setUserId(getMyLication().getUserInfo().getId());
					voA02010201In.setDeviceId(DeviceUtils.getImeiValue());
					voA02010201In.setFeedbackContent(feedback_et_str);
					sendNetRequest("A02010201",
							JsonUtils.toJson(voA02010201In, VoA02010201In.class),
							FEED_BACK);
				}else {
					showToast("请输入反馈内容!");
				}
			}
		});
	}
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode) {
		case FEED_BACK:
			BaseOutVo feedbackOutVo = BaseJsonParser.getBaseParser().parserDomain(resposeJson,
					BaseOutVo.class);
			if ("Y".equals(feedbackOutVo
					.getReturnCode())) {
				showToast("反馈成功");
				finish();
				
			} else {
				showToast("反馈失败");
			}
			break;

		default:
			break;
		}
	}
}
