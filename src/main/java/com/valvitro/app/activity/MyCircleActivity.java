/*
 * Menu screen with two rows. rl1 opens MyAttentionActivity and rl2 opens AttentionMeActivity, both
 * through BaseActivity's startActivity(Class) and the shared onClick.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvitro.app.R;

/**
 * 我的社区：我关注的人 / 关注我的人
 */
public class MyCircleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycircle_layout);
		updateHeadTitle("我的社区", true);
		((RelativeLayout) findViewById(R.id.rl1)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl2)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first. The switch only adds the two row cases.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl1:
			startActivity(MyAttentionActivity.class);
			break;
		case R.id.rl2:
			startActivity(AttentionMeActivity.class);
			break;
		default:
			break;
		}
	}
}
