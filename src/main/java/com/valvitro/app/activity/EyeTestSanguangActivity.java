/*
 * Displays the eye_sanguang_activity layout with a header title set in initLayout; the screen has
 * no state, input handling or other behavior of its own.
 */
package com.valvitro.app.activity;

import android.os.Bundle;

import com.valvitro.app.R;

/**
 * 散光测试表页面
 */
public class EyeTestSanguangActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_sanguang_activity);
        initLayout();
    }

    /**
     * 初始化控件
     */
    private void initLayout() {
        // 设置头部标题
        updateHeadTitle("\u6563\u5149\u6d4b\u8bd5\u8868",true);

    }

}
