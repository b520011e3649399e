/*
 * Runs a vision-chart test where one symbol is drawn at a size taken from a fixed table and
 * pointing in a random direction. onCreate builds the table with initData before initLayout draws
 * its first entry. GestureMiddleFling then reports each gesture to direct(), which moves
 * nowPosition through the table or redraws the current size with a new direction. The result
 * button sends the result value of the entry at nowPosition to EyeTestResultActivity. A tip dialog
 * appears automatically only while the "show_shili_tip" preference is still false, and the help
 * button can show it again later.
 */
package com.valvitro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.valvitro.app.R;
import com.valvitro.app.bean.EyeShiliInfo;
import com.valvitro.app.utils.SharedPreferencesUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.view.CommonDialogHasCancle;
import com.valvitro.app.view.GestureMiddleFling;

import java.util.ArrayList;
import java.util.Random;

/**
 * 视力检测页面
 */
// 这里实现DirectListener 接口
public class EyeTestShiliActivity extends BaseActivity implements GestureMiddleFling.DirectListener {
    private static final String TAG = "EyeTestShiliActivity";

    /**
     * Table of chart rows ordered by index, from result 4.0 at index 0 to 5.3 at index 13;
     * initData replaces this initial empty list before anything reads it.
     */
    private ArrayList<EyeShiliInfo> shiliList = new ArrayList<EyeShiliInfo>();
    private GestureMiddleFling middleFling;
    /**
     * Index into shiliList for the row on screen; direct() keeps it within 0..size-1, so the
     * result button always reads a valid entry.
     */
    private int nowPosition = 0;
    private CommonDialogHasCancle dialog;

    /**
     * Last direction handed to the view, written only by getRandomDirect; starting at 0 means the
     * first symbol drawn is never direction 0.
     */
    private int oldDirect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_test_shili_activity);
        // Must run before initLayout, which reads shiliList.get(nowPosition); on an empty list
        // that call would throw IndexOutOfBoundsException.
        initData();
        initLayout();
    }

    private void initLayout() {
        updateHeadTitle("标准视力表", true);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_eye_shili_result).setOnClickListener(this);

        middleFling = (GestureMiddleFling) findViewById(R.id.middleFling);
        middleFling.setDirectListener(this);
        // The first symbol uses allowSame false, so it is drawn in direction 1, 2 or 3 at the
        // width of row 0.
        middleFling.setMiddleImage(
                getRandomDirect(oldDirect, false),
                shiliList.get(nowPosition).getWidth()
                );
        // The dialog cannot be dismissed by back or by touching outside it, so the positive button
        // is the only way to close it.
        dialog = new CommonDialogHasCancle.Builder(this)
        .setMessage(R.string.eye_test_shili_tip3)
        .setCanceledAble(false)
        .setCanceledOnTouchOutside(false)
        .setPositiveButton(R.string.eye_test_tip_agress,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        // The flag is written as soon as the dialog is first shown, so later visits open the tip
        // only through the help button.
        boolean hasShownTip = SharedPreferencesUtil
                .getSharedPreferencesValue(this,
                        "show_shili_tip", false);
        if (!hasShownTip) {
            dialog.show();
            SharedPreferencesUtil.setSharedPreferences(this,
                    "show_shili_tip", true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_help:
            // The isShowing check keeps a second tap from calling show on a dialog that is already
            // open.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            break;
        case R.id.btn_eye_shili_result:
            Intent intent=new Intent(EyeTestShiliActivity.this,EyeTestResultActivity.class);
            // Sends the result of the row currently shown, for example 4.5f when nowPosition is 5,
            // and this screen closes after starting the result page.
            intent.putExtra("eye_result_shili",shiliList.get(nowPosition).getResult());
            intent.putExtra("eye_test_type","eye_test_type_shili");
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * View滑动监听事件
     */
    @Override
    public void direct(int direct) {
        // Gestures 0 and 2 step one row down or up; 1 and 3 keep the row and only change the
        // direction.
        switch (direct) {
        case 0:
        case 2:
            if (direct == 0) {
                nowPosition--;
            } else {
                nowPosition++;
            }
            // Out-of-range steps are undone with a toast and no redraw, e.g. direction 0 at index
            // 0 gives -1, shows the message and sets the index back to 0.
            if (nowPosition < 0) {
                ToastUtils.showToast(this, R.string.eye_test_shili_tomax);
                nowPosition = 0;
            } else if (nowPosition >= shiliList.size()) {
                ToastUtils.showToast(this, R.string.eye_test_shili_tomin);
                nowPosition = shiliList.size() - 1;
            } else {
                // A real row change may repeat the previous direction, because the new size
                // already makes the symbol different.
                middleFling
                .setMiddleImage(getRandomDirect(oldDirect, true), shiliList
                        .get(nowPosition).getWidth());
            }
            break;
        case 1:
        case 3:
            // Staying on the same row forces a direction different from the last one, so the
            // symbol visibly changes.
            middleFling
            .setMiddleImage(getRandomDirect(oldDirect, false), shiliList
                    .get(nowPosition).getWidth());
            break;
        }
    }

    /**
     * 随机生成一个方向并记录
     * @param oldDirect 上一方向
     * @param allowSame   为true时允许与上一方向相同
     */
    private int getRandomDirect(int oldDirect,boolean allowSame){
        // A new Random is created on every call, and nextInt(4) yields 0 to 3.
        Random rand=new Random();
        int num=rand.nextInt(4);
        // Redraws only while the value repeats and repeats are forbidden; each draw has a 3 in 4
        // chance of ending the loop. Example: oldDirect 2, draws 2 then 0, returns 0.
        while(num==oldDirect && !allowSame){
            num=rand.nextInt(4);
        }
        Log.e(TAG, ">>>num = "+num + "  oldDirect = "+oldDirect);
        // Updates the field, not the parameter of the same name, so the next call compares against
        // this value.
        this.oldDirect=num;
        return num;
    }

    /**
     * 计算数据并初始化
     */
    private void initData() {
        // Fourteen rows are added in ascending result order; each pixel width comes from its own
        // dimension resource, so changing a row means editing both its dimension and its result
        // together.
        shiliList = new ArrayList<EyeShiliInfo>();
        EyeShiliInfo info = new EyeShiliInfo();
        info.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_40));
        info.setResult(4.0f);
        shiliList.add(info);

        EyeShiliInfo info1 = new EyeShiliInfo();
        info1.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_41));
        info1.setResult(4.1f);
        shiliList.add(info1);

        EyeShiliInfo info2 = new EyeShiliInfo();
        info2.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_42));
        info2.setResult(4.2f);
        shiliList.add(info2);
        EyeShiliInfo info3 = new EyeShiliInfo();
        info3.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_43));
        info3.setResult(4.3f);
        shiliList.add(info3);
        EyeShiliInfo info4 = new EyeShiliInfo();
        info4.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_44));
        info4.setResult(4.4f);
        shiliList.add(info4);
        EyeShiliInfo info5 = new EyeShiliInfo();
        info5.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_45));
        info5.setResult(4.5f);
        shiliList.add(info5);
        EyeShiliInfo info6 = new EyeShiliInfo();
        info6.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_46));
        info6.setResult(4.6f);
        shiliList.add(info6);
        EyeShiliInfo info7 = new EyeShiliInfo();
        info7.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_47));
        info7.setResult(4.7f);
        shiliList.add(info7);
        EyeShiliInfo info8 = new EyeShiliInfo();
        info8.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_48));
        info8.setResult(4.8f);
        shiliList.add(info8);
        EyeShiliInfo info9 = new EyeShiliInfo();
        info9.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_49));
        info9.setResult(4.9f);
        shiliList.add(info9);
        EyeShiliInfo info10 = new EyeShiliInfo();
        info10.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_50));
        info10.setResult(5.0f);
        shiliList.add(info10);
        EyeShiliInfo info11 = new EyeShiliInfo();
        info11.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_51));
        info11.setResult(5.1f);
        shiliList.add(info11);
        EyeShiliInfo info12 = new EyeShiliInfo();
        info12.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_52));
        info12.setResult(5.2f);
        shiliList.add(info12);
        EyeShiliInfo info13 = new EyeShiliInfo();
        info13.setWidth(getResources().getDimensionPixelSize(
                R.dimen.dimens_shili_53));
        info13.setResult(5.3f);
        shiliList.add(info13);
    }
}
