/*
 * Lets the user write a comment on a wiki entry, whose id comes from the intent, and posts it as
 * JSON with Volley. A click on the header button trims the text and checks that it is not empty
 * and at most 140 characters before sendComment runs. On return code "Y" the screen sets RESULT_OK
 * and closes; otherwise it shows returnMsg, and transport errors are only logged.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.valvitro.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentActivity extends BaseActivity {
	private LoadingDialog pd;//加载提示框
	private EditText etContent;//评论输入框
	private TextView tvPost;//发布
	private RequestQueue queue;/*请求队列*/
	private final String TAG = this.getClass().getName();
	/**
	 * Sent as wikiId; null if the intent lacks "id".
	 */
	private String id;//传入的百科ID
	/**
	 * Set in onClick just before sendComment, which reads it.
	 */
	private String comment;//评论内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postcomment_layout);
		initView();
	}

	private void initView() {
		updateHeadTitle("写评论", true);
		id = getIntent().getStringExtra("id");
		pd = new LoadingDialog(PostCommentActivity.this);
		etContent = (EditText) findViewById(R.id.et_content);
		// The shared header button is reused as the post button, so onClick matches on
		// headerButton.
		tvPost = (TextView) findViewById(R.id.headerButton);
		tvPost.setVisibility(View.VISIBLE);
		tvPost.setText("发布");
		//发布按钮的点击事件
		tvPost.setOnClickListener(this);
		// Requests go on the queue shared through VolleyUtils.
		queue = VolleyUtils.getRequestQueue();
	}

	private void sendComment() {
		if (isNetworkConnected()) {
			// The dialog shown here is cancelled in both the success and error listeners.
			pd.show();
			Map<String, String> map = new HashMap<String, String>();
			// The body carries busiType "E", the wiki id, the user id from MyApplication.userId,
			// and the comment text.
			map.put("busiType", "E");
			map.put("wikiId", id);
			map.put("userId", MyApplication.userId);
			map.put("comment", comment);
			JSONObject jo = new JSONObject(map);
			// Sent by POST to a fixed endpoint with busiCode A03010501; the replies go to the
			// listener and error fields below.
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"http://wiki-server.example:8080/OnlineCare/frontServer?busiCode=A03010501", jo, listener, error);
			queue.add(request);
		} else
			ToastUtils.showToast(PostCommentActivity.this, "请检查网络连接");
	}

	/**
	 * Created with the activity and only called after a request is queued, so pd is set by then.
	 */
	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			pd.cancel();
			try {
				// getString throws JSONException if returnCode is missing; the dialog is already
				// cancelled, and the exception is only printed.
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					// The input is cleared and RESULT_OK is set before finish, so the activity
					// that started this one gets the success result.
					etContent.setText("");
					setResult(RESULT_OK);
					ToastUtils.showToast(PostCommentActivity.this, "评论成功");
					finish();
				} else {
					// With any code other than "Y", the server's returnMsg is shown and the screen
					// stays open for another try.
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(PostCommentActivity.this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Only logs the error; the user sees the dialog close with no message.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			pd.cancel();
			LogUtil.info(TAG, "error:" + volleyError.getMessage());
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			//发布此评论
			case R.id.headerButton:
				// Trimmed text is both checked and sent, so leading and trailing spaces are
				// dropped from the posted comment.
				comment = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(comment)) {
					ToastUtils.showToast(PostCommentActivity.this, "请输入内容");
				} else if (comment.length() > 140) {
					ToastUtils.showToast(PostCommentActivity.this, "输入内容大于140个字符了");
				} else
					sendComment();
				break;
		}
	}
}
