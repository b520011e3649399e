/*
 * Shows the app introduction layout, injects its annotated views and sets the header title.
 */
package com.valvitro.app.activity;

import android.os.Bundle;

import com.valvitro.app.R;
import com.lidroid.xutils.ViewUtils;

public class My_AppIntroduce extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_appintroduce);
		ViewUtils.inject(this);
		updateHeadTitle("应用介绍", true);
	}
}
