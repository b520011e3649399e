/*
 * Runs a four-step guided exercise screen. initData builds one ExerisesStep per step (image,
 * title, description and audio resource, with image variants picked by the stored user's sex),
 * initFragmentData wraps each step in an EyeExerisesStepFragment cached in mStepFragment, and
 * StepPagerAdapter serves those fragments to a ViewPager. Swipes, StepView taps and the fragments'
 * onNextStep callback all move the pager, and its listener stops the previous page's audio and
 * starts the new page's. oldPosition is the shared current index read by the handler, the
 * play/pause button and state saving, while fragments report their play state back through
 * playOrPause.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.ExerisesStep;
import com.valvitro.app.bean.UserInfo;
import com.valvitro.app.fragment.EyeExerisesStepFragment;
import com.valvitro.app.utils.LoginSharePreference;
import com.valvitro.app.view.StepView;

import java.util.ArrayList;
import java.util.List;

/**
 * 眼保健操首页面
 */
public class EyeExerisesActivity extends BaseActivity implements StepView.ChangeStepListener,
        EyeExerisesStepFragment.StepListener {

    /** 日志打印标记 */
    private static final String TAG = "EyeExerisesActivity";
    /** savedInstanceState的key */
    private static final String EXERISES_POSITION = "exerises_position";
    /** 延迟播放声音的消息 */
    private static final int HANDLER_PLAY = 1;
    /** viewpager */
    private ViewPager mPager;
    /** viewpager的adapter */
    private StepPagerAdapter mAdapter;
    /** fragment集合 */
    private SparseArray<EyeExerisesStepFragment> mStepFragment = new SparseArray<EyeExerisesStepFragment>();
    /** viewpager当前的position */
    private int oldPosition = 0;
    /** 步骤标示view */
    private StepView stepView;
    /** 步骤数据 */
    private List<ExerisesStep> stepList;
    /** 暂停或者播放按钮 */
    private TextView btnPlayOrPause;
    /** 播放、暂停的状态标示，用于判断view的显示状态 */
    private boolean isPlaying = true;

    /**
     * Main-looper handler for the delayed first play. It reads oldPosition when the message
     * arrives, not when it was sent, and onPageSelected and onPause clear its queue, so a page
     * change or leaving the screen within the delay cancels that start.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_PLAY:
                    // 延迟播放声音
                    EyeExerisesStepFragment fragment = mStepFragment.get(oldPosition);
                    // SparseArray.get returns null for a key that was never put, so each lookup by
                    // position is null-checked before use.
                    if(fragment != null){
                        fragment.firstPlayMusic();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Drops the pending startup play so it cannot restart audio on top of the start this
            // method performs.
            handler.removeCallbacksAndMessages(null);
            // 设置指示器
            stepView.setPosition(position);
            // 上一个页面停止音乐
            EyeExerisesStepFragment fragment = mStepFragment.get(oldPosition);
            // oldPosition still holds the page being left at this point, which is why it must be
            // read before it is reassigned at the end of the method.
            if(fragment != null){
                fragment.stopMusic();
            }
            // 播放当前页面音乐
            fragment = mStepFragment.get(position);
            if(fragment != null){
                fragment.firstPlayMusic();
            }
            oldPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_exerises_activity);
        // On recreation the screen relaunches itself with the saved step as an intent extra and
        // finishes this instance; the new instance then picks the position up in the else branch.
        if(savedInstanceState != null){
            Intent intent = new Intent(EyeExerisesActivity.this, EyeExerisesActivity.class);
            intent.putExtra(EXERISES_POSITION, savedInstanceState.getInt(EXERISES_POSITION,0));
            startActivity(intent);
            finish();
        }else{
            // A fresh launch takes the step from the same extra, and a missing extra means step 0.
            oldPosition = getIntent().getIntExtra(EXERISES_POSITION, 0);
        }
        // Order matters: initFragmentData needs stepList, initLayout's adapter reads
        // mStepFragment, and the delayed play is queued last so nothing in setup clears it.
        initData();
        initFragmentData();
        initLayout();
        // About 300 ms after creation the handler starts audio for the page at oldPosition.
        handler.sendEmptyMessageDelayed(HANDLER_PLAY, 300);
    }

    /**
     * 初始化控件
     */
    private void initLayout() {
        // 设置头部标题
        updateHeadTitle("\u773c\u4fdd\u5065\u64cd",true);
        // 返回按钮监听
        findViewById(R.id.btn_back).setOnClickListener(this);
        // 暂停/播放按钮
        btnPlayOrPause = (TextView) findViewById(R.id.headerButton);
        btnPlayOrPause.setVisibility(View.VISIBLE);
        btnPlayOrPause.setOnClickListener(this);
        // 步骤指示器
        stepView = (StepView) findViewById(R.id.stepView);
        // The indicator and the pager both start at oldPosition, so a restored step shows up in
        // both.
        stepView.setPosition(oldPosition);
        stepView.setListener(this);
        // viewpager
        mPager = (ViewPager)findViewById(R.id.viewpager);
        // 设置viewpager的adapter
        mAdapter = new StepPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // viewpager监听
        mPager.setOnPageChangeListener(onPageChangeListener);
        // 设置当前页
        mPager.setCurrentItem(oldPosition);
    }

    private void initData() {
        stepList = new ArrayList<ExerisesStep>();
        boolean isFemale = false;
        UserInfo userInfo = LoginSharePreference.getUserInfo();
        // Sex "女" (as the profile saves it) picks the _f drawable variants; a missing user or any
        // other value gets the default set.
        if(userInfo != null && "女".equals(userInfo.getSex())){
            isFemale = true;
        }
        // The four steps are added in page order, so list index, fragment key and pager position
        // are the same number; getCount and the wrap in onNextStep rely on there being exactly
        // four.
        ExerisesStep exerisesStep = new ExerisesStep();
        if(isFemale){
            exerisesStep.setImgViewId(R.drawable.exerises_anim_f_step1);
        }else{
            exerisesStep.setImgViewId(R.drawable.exerises_anim_step1);
        }
        exerisesStep.setTitleId(R.string.eye_exerises_title1);
        exerisesStep.setDescId(R.string.eye_exerises_desc1);
        exerisesStep.setResId(R.raw.exerises1);
        stepList.add(exerisesStep);
        exerisesStep = new ExerisesStep();
        if(isFemale){
            exerisesStep.setImgViewId(R.drawable.exerises_anim_f_step2);
        }else{
            exerisesStep.setImgViewId(R.drawable.exerises_anim_step2);
        }
        exerisesStep.setTitleId(R.string.eye_exerises_title2);
        exerisesStep.setDescId(R.string.eye_exerises_desc2);
        exerisesStep.setResId(R.raw.exerises2);
        stepList.add(exerisesStep);
        exerisesStep = new ExerisesStep();
        if(isFemale){
            exerisesStep.setImgViewId(R.drawable.exerises_anim_f_step3);
        }else{
            exerisesStep.setImgViewId(R.drawable.exerises_anim_step3);
        }
        exerisesStep.setTitleId(R.string.eye_exerises_title3);
        exerisesStep.setDescId(R.string.eye_exerises_desc3);
        exerisesStep.setResId(R.raw.exerises3);
        stepList.add(exerisesStep);
        exerisesStep = new ExerisesStep();
        if(isFemale){
            exerisesStep.setImgViewId(R.drawable.exerises_anim_f_step4);
        }else{
            exerisesStep.setImgViewId(R.drawable.exerises_anim_step4);
        }
        exerisesStep.setTitleId(R.string.eye_exerises_title4);
        exerisesStep.setDescId(R.string.eye_exerises_desc4);
        exerisesStep.setResId(R.raw.exerises4);
        stepList.add(exerisesStep);
    }

    private void initFragmentData(){
        if(stepList != null){
            EyeExerisesStepFragment eyeFragment;
            // Each fragment is stored under its page index and given this activity as listener,
            // which is how onNextStep and playOrPause reach this screen.
            for (int i = 0; i < stepList.size(); i++) {
                eyeFragment = EyeExerisesStepFragment.getInstance();
                eyeFragment.setStepData(stepList.get(i));
                eyeFragment.setStepListener(this);
                mStepFragment.put(i, eyeFragment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(isProcessing(500)){
            return;
        }
        switch (v.getId()) {
        case R.id.btn_back:
            // 返回
            finish();
            break;
        case R.id.headerButton:
            // 暂停/播放
            EyeExerisesStepFragment fragment = mStepFragment.get(oldPosition);
            if(fragment != null){
                // isPlaying reflects the fragment's last report, not this click; the label and
                // flag change only when the fragment calls playOrPause.
                if(isPlaying){
                    fragment.pauseMusic();
                }else{
                    fragment.playMusic();
                }
            }
            break;
        }
    }

    /** 步骤点击监听 */
    @Override
    public void changeStep(int position) {
        // Audio switching for an indicator tap happens in onPageSelected; choosing the page
        // already shown does not fire it, so nothing restarts.
        mPager.setCurrentItem(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads back in its restore branch.
        outState.putInt(EXERISES_POSITION, oldPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any queued delayed play so audio does not start after the screen has left the
        // foreground.
        handler.removeCallbacksAndMessages(null);
    }

    private class StepPagerAdapter extends FragmentPagerAdapter {

        public StepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Cached fragments from initFragmentData are returned first; the fallback creates one
            // with step data and caches it, but sets no step listener.
            EyeExerisesStepFragment eyeFragment = mStepFragment.get(position);
            if(eyeFragment == null){
                eyeFragment = EyeExerisesStepFragment.getInstance();
                eyeFragment.setStepData(stepList.get(position));
                mStepFragment.put(position, eyeFragment);
            }
            return eyeFragment;
        }

        @Override
        public int getCount() {
            // Fixed at four; it must match the number of steps built in initData and the modulus
            // used in onNextStep.
            return 4;
        }
    }

    /** 回调播放下一步 */
    @Override
    public void onNextStep() {
        Log.d(TAG, ">>>onNextStep");
        // Advances and wraps: from 3, the increment gives 4 and 4 % 4 gives 0, so the last step
        // loops back to the first.
        oldPosition = ++oldPosition%4;
        mPager.setCurrentItem(oldPosition);
    }

    /** 回调播放暂停 */
    @Override
    public void playOrPause(boolean isPlay) {
        // The button shows the action a tap will take: pause while playing, play while paused.
        isPlaying = isPlay;
        if(isPlaying){
            btnPlayOrPause.setText(R.string.pause);
        }else{
            btnPlayOrPause.setText(R.string.play);
        }
    }
}
