/*
 * About screen whose only dynamic content is the version label, built from
 * MyApplication.getVersionName with a "V" prefix.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valvitro.app.MyApplication;
import com.valvitro.app.R;

/**
 * 关于我们
 */
public class My_About extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_about);
		updateHeadTitle("关于我们", true);
		((TextView) findViewById(R.id.tv_version)).setText("版本号：V" + MyApplication.getVersionName());
	}
}
