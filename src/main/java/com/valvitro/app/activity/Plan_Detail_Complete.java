/*
 * Runs a timed, paged eye-exercise animation for one plan and records how the session ended.
 * onCreate uses the plan type id from the Intent to pick the animation fragments, the seconds per
 * page and the number of extra passes, then wires them into a ViewPager. exeRunnable ticks once a
 * second on mHandler, counts down the current page, moves the pager forward and loops back to page
 * 0 while passes remain. The page-change listener stops the previous fragment and starts the
 * selected one, and the timer reads the oldPosition it keeps. When the last pass ends, or the user
 * confirms stopping, setComplete stores the status locally, may send request A06010701, and calls
 * jumpRiLi.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanDetail_Complete;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.fragment.Plan_Detail_GifFragment;
import com.valvitro.app.request.PlanInstResultDomain;
import com.valvitro.app.request.VoA06010701In;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.DeviceUtils;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.view.JumpDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class Plan_Detail_Complete extends BaseActivity {

    /**
     * Plan passed in under the "listBean" extra; every later step reads its plan type id, and the
     * step text comes from it.
     */
    private PlanListBean listBean;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.head_mune_ic)
    private ImageView  head_mune_ic;
    @ViewInject(R.id.plan_detail_buzu)
    private TextView plan_detail_buzu;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.plan_detail_complete_vp)
    private ViewPager plan_detail_complete_vp;
    private JumpDialog  jumpDialog;
    /**
     * Set once page 0 has been started for the first time, so later selections of page 0 go
     * through the stop-then-start branch.
     */
    private boolean  isRun;

    /**
     * Built in onCreate and handed out as is by GuidePagerAdapter, so start() and stop() act on
     * the same instances the pager shows.
     */
    private Plan_Detail_GifFragment[] fragments = null;


    /**
     * Passes still to run after the current one: 1 means the pages play twice, 0 means once.
     */
    private int exeCount = 1;// 次数
    /**
     * Seconds left on the current page; it counts down from EVETIME_S to 0, and a page lasts
     * EVETIME_S + 1 ticks (29 gives 30 s).
     */
    private int eveExeTime = 29;
    private int oldPosition = 0;// 当前执行的分页面
    /**
     * Starting value for eveExeTime on each page; onCreate overrides it for some plan types.
     */
    private int EVETIME_S =29;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages' fragments are not restored from saved state: the pager gets the ones made below,
        // which start() and stop() act on.
        super.onCreate(null);
        setContentView(R.layout.plan_detail_complte_layout);
        ViewUtils.inject(this);
        listBean = (PlanListBean) getIntent().getSerializableExtra("listBean");
        updateHeadTitle(listBean
                .getPlanTypeName(), true);
        plan_detail_buzu.setText(listBean.getBuzou());

        head_mune_ic.setImageResource(R.drawable.plan_btn_share);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) plan_detail_complete_vp.getLayoutParams();
        // Pager height uses a 750:1000 aspect ratio: a 1080 px wide screen gives 1080 * 1000 / 750
        // = 1440 px.
        params.height = (DeviceUtils.getScreenWidth()) * 1000 / 750;

        String planTypeId = listBean.getPlanTypeId();
        // Types with one page keep the defaults (one extra pass, 29), so their animation plays
        // twice at 30 s each, 60 s in total.
        if ("29B801C146DD416391C5BEA14167C6BE".equals(planTypeId)) {
            fragments = new Plan_Detail_GifFragment[1];
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.plan_huyan0);
        } else if ("2DA7E069A3A34D85A66B982958597AE1".equals(planTypeId)) {
            fragments = new Plan_Detail_GifFragment[1];
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.plan_huyan1);
        } else if ("443E44F48661426E9F41646CC7FF9B52".equals(planTypeId)) {
            fragments = new Plan_Detail_GifFragment[4];
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.plan_huyan2_1);
            fragments[1] = new Plan_Detail_GifFragment(R.drawable.plan_huyan2_2);
            fragments[2] = new Plan_Detail_GifFragment(R.drawable.plan_huyan2_3);
            fragments[3] = new Plan_Detail_GifFragment(R.drawable.plan_huyan2_3);
            // Four pages at EVETIME_S 59 with no extra pass give one run of 4 * 60 = 240 s.
            exeCount = 0;
            EVETIME_S = 59;
            eveExeTime =  EVETIME_S;

        } else if ("5D44A0A3D7124E95B878F984D3AE3542".equals(planTypeId)) {
            fragments = new Plan_Detail_GifFragment[1];
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.plan_huyan3);

        } else if ("62DEB7CF808C47E6BD37FA2758932D8B".equals(planTypeId)) {
            fragments = new Plan_Detail_GifFragment[1];
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.plan_huyan4);
        } else if ("6ACF925113724723B4C7BFD5C8E6F9D8".equals(planTypeId)) {
            fragments = new Plan_Detail_GifFragment[1];
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.plan_huyan5);
        } else if ("71B46CE0B6F646ABA81B7D7E5F26E391".equals(planTypeId)) {
            fragments = new Plan_Detail_GifFragment[3];
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.plan_huyan6_1);
            fragments[1] = new Plan_Detail_GifFragment(R.drawable.plan_huyan6_2);
            fragments[2] = new Plan_Detail_GifFragment(R.drawable.plan_huyan6_3);
            // Three pages of 60 s each, run once: 180 s.
            exeCount = 0;
            EVETIME_S = 59;
            eveExeTime = EVETIME_S;
        } else if ("F08F016642BB49F3B7E9EEF17BBA57F2".equals(planTypeId)) {
            fragments = new Plan_Detail_GifFragment[1];
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.plan_huyan7);

        } else if ("F56ACB0EB72241FA88D21A678A88562F".equals(planTypeId)) {
            fragments = new Plan_Detail_GifFragment[1];
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.plan_huyan8);
        } else if ("F71FA0E8D3CC48ADB61296C851BD618F".equals(planTypeId)) {

            fragments = new Plan_Detail_GifFragment[6];
            // This type uses a 640:480 ratio instead: 1080 px wide gives 810 px high.
            params.height = (DeviceUtils.getScreenWidth()) * 480 / 640;
            fragments[0] = new Plan_Detail_GifFragment(R.drawable.gif_view1);
            fragments[1] = new Plan_Detail_GifFragment(R.drawable.gif_view2);
            fragments[2] = new Plan_Detail_GifFragment(R.drawable.gif_view3);
            fragments[3] = new Plan_Detail_GifFragment(R.drawable.gif_view4);
            fragments[4] = new Plan_Detail_GifFragment(R.drawable.gif_view5);
            fragments[5] = new Plan_Detail_GifFragment(R.drawable.gif_view6);
            // Six pages of 6 s each, run twice: 6 * 6 * 2 = 72 s.
            exeCount = 1;
            EVETIME_S = 5;
            eveExeTime =  EVETIME_S;

        }
        plan_detail_complete_vp.setLayoutParams(params);
        plan_detail_complete_vp.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        plan_detail_complete_vp.setOnPageChangeListener(onPageChangeListener);
        // The pager is already on page 0, so setCurrentItem(0) dispatches no selection; page 0 is
        // selected by hand once the pager has laid out its pages.
        plan_detail_complete_vp.setCurrentItem(0);
        plan_detail_complete_vp.post(new Runnable() {
            @Override
            public void run() {
                onPageChangeListener.onPageSelected(0);
            }
        });

        // Initial labels; the first timer tick from onResume replaces the time with EVETIME_S.
        tv_time.setText(String.format(getString(R.string.leadtime), String.valueOf(EVETIME_S-1)));
        tv_count.setText(String.format(getString(R.string.leadcount), String.valueOf(exeCount)));
    }


    /**
     * Closes the loading view, opens Plan_Detail_RiLi for this plan type with loadLoca set to
     * true, and ends this screen.
     */
    @Override
    public void onFail() {
        closeLoading();
        Intent intent = new Intent(this, Plan_Detail_RiLi.class);
        intent.putExtra("planTypeId", listBean.getPlanTypeId());
        intent.putExtra("loadLoca", true);
        startActivity_check(intent);
        finish();
    }

    /**
     * Leaves the same way as onFail, after the base class handling.
     */
    @Override
    public void onNoNetConnected() {
        super.onNoNetConnected();
        Intent intent = new Intent(this, Plan_Detail_RiLi.class);
        intent.putExtra("planTypeId", listBean.getPlanTypeId());
        intent.putExtra("loadLoca", true);
        startActivity_check(intent);
        finish();
    }

    /**
     * Called with "C" when the timer finishes and with "N" when the user confirms stopping; it
     * keys today's record on the date string and plan type.
     */
    private void setComplete(String planStatus) {
        // 记录完成

        String this_date = DateUtil.fromDangQian_YMD(System.currentTimeMillis());
        PlanDetail_Complete query_pc = PlanDbUtils.queryPlandetail_Complete_data(this,this_date,listBean.getPlanTypeId());// 看这个日期有没有这个是类型的"完成记录
        if(query_pc!=null){
            // A day already recorded as "C" is kept: nothing is sent or saved again, and the
            // screen moves on.
            if("C".equals(query_pc.getPlanStatus())){
                jumpRiLi(listBean.getPlanTypeId());
                return;
            }
            // Any other existing record is replaced; with "N" it is deleted and rewritten locally
            // without a request.
            PlanDbUtils.deletePlandetail_Complete_data(this,listBean.getPlanTypeId(),this_date);
            if ("C".equals(planStatus)) {// 调用更新计划

                VoA06010701In voA06010701In = new VoA06010701In();
                List<PlanInstResultDomain> resultDomians = new ArrayList<PlanInstResultDomain>();
                PlanInstResultDomain resultDomian = new PlanInstResultDomain();
                resultDomian.setItemId(listBean.getPlanDefineItemId());
                resultDomian.setPlanId(listBean.getPlanTypeId());
                resultDomian.setComplateSts(planStatus);
                // The execution time sent is today's date with a fixed 08:00:00 time of day.
                resultDomian.setRealExecuteDate(this_date + " 08:00:00");
                resultDomians.add(resultDomian);

                voA06010701In.setUserId(getMyLication().getUserInfo()
                        .getId
                                ());
                voA06010701In.setList(resultDomians);
                // 150 is the request code passed along with the JSON body.
                sendNetRequest("A06010701",
                        JsonUtils.toJson(voA06010701In, VoA06010701In
                                .class), 150);
                closeLoading();
            }
        }else{


            // With no record for today, the status is sent whether it is "C" or "N".
            VoA06010701In voA06010701In = new VoA06010701In();
            List<PlanInstResultDomain> resultDomians = new ArrayList<PlanInstResultDomain>();
            PlanInstResultDomain resultDomian = new PlanInstResultDomain();
            resultDomian.setItemId(listBean.getPlanDefineItemId());
            resultDomian.setPlanId(listBean.getPlanTypeId());
            resultDomian.setComplateSts(planStatus);
            resultDomian.setRealExecuteDate(this_date + " 08:00:00");
            resultDomians.add(resultDomian);
            voA06010701In.setUserId(getMyLication().getUserInfo()
                    .getId
                            ());
            voA06010701In.setList(resultDomians);
            sendNetRequest("A06010701",
                    JsonUtils.toJson(voA06010701In, VoA06010701In
                            .class), 150);
            closeLoading();
        }

        // Reached by every path except the early return, so today's local record ends up with the
        // new status.
        PlanDetail_Complete planComplete = new PlanDetail_Complete();//存本地
        planComplete.setPlanTypeId(listBean.getPlanTypeId());
        planComplete.setPlanDate(this_date);
        planComplete.setPlanStatus(planStatus);
        PlanDbUtils.savePlandetail_Complete(this, planComplete);


        jumpRiLi(listBean.getPlanTypeId());
    }


    /**
     * Hands the plan type to seeRiLi with true as its second argument.
     */
    private void jumpRiLi(String planTypeId){
        seeRiLi(planTypeId,true
        );
    }


    /**
     * Shows a yes/no dialog; yes records "N" through setComplete, no only dismisses and the timer
     * carries on.
     */
    private void plan_exit() {

        View dialogView = View.inflate(this,
                R.layout.jump_logout_dialog, null);
        Button jump_hint_yes = (Button) dialogView
                .findViewById(R.id.jump_hint_yes);
        Button jump_hint_no = (Button) dialogView
                .findViewById(R.id.jump_hint_no);

        TextView jump_hint_title = (TextView) dialogView
                .findViewById(R.id.jump_hint_title);
        jump_hint_title.setText("是否停止完成护眼计划");
        jump_hint_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setComplete("N");
                jumpDialog.dismiss();
            }
        });
        jump_hint_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpDialog.dismiss();
            }
        });
        jumpDialog = new JumpDialog(this, dialogView);
        jumpDialog.show();

    }


    /**
     * Only the header back button is handled; the share icon set in onCreate has no case here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                plan_exit();
                break;
        }
    }

    /**
     * Back opens the same confirmation as the header button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
            plan_exit();
            // super is skipped for Back, so the default back handling does not run and the screen
            // stays until the dialog is answered.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onPageSelected fires for swipes as well as for the timer's setCurrentItem calls, so a swipe
     * also moves the page the timer counts from, without resetting eveExeTime.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int posotion) {
        }


        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // The first selection of page 0 has no previous fragment to stop.
                if(position == 0 && !isRun){
                    oldPosition = position;
                    fragments[position].start();
                    isRun = true;
                }else{
                    // E.g. moving from page 1 to 2 stops fragments[1], records 2 in oldPosition
                    // and starts fragments[2].
                    fragments[oldPosition].stop();
                    oldPosition = position;
                    fragments[position].start();
                }
            } catch (Exception e) {
                // Any error while starting or stopping a fragment, including a missing fragments
                // array, closes the screen.
                finish();
            }


        }
    };


    /**
     * Serves the fragments built in onCreate rather than creating new ones per position.
     */
    public class GuidePagerAdapter extends FragmentPagerAdapter {
        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments[position];
        }
    }




    /**
     * Created with the activity, so it posts to the main thread and exeRunnable can update views
     * directly.
     */
    private  Handler mHandler = new Handler();
    /**
     * One tick per second, rescheduling itself; only the finishing path and the lifecycle methods
     * stop it.
     */
    private Runnable exeRunnable = new Runnable() {

        @Override
        public void run() {
            if (eveExeTime == 0) {// 时间==0
                // Checked against oldPosition, so the pass ends on whichever page the listener
                // last selected.
                if (oldPosition == fragments.length - 1) {// 执行完一遍

                    if (exeCount == 0) {// 这个动画执行完了

                        mHandler.removeCallbacks(exeRunnable);
                        setComplete("C");
                        return;

                    } else {// 在执行一遍
                        // E.g. with exeCount 1 the count drops to 0 and a second pass starts; the
                        // next time the last page runs out, setComplete("C") is called.
                        exeCount = exeCount - 1;
                        tv_count.setText(String.format(getString(R.string.leadcount), String.valueOf(exeCount)));// 次数-1
                        // With a single page the pager is already on 0, so no selection fires and
                        // that fragment is not restarted; only the time resets.
                        plan_detail_complete_vp.setCurrentItem(0);
                        eveExeTime = EVETIME_S;
                    }
                } else {// 没执行完一遍 切换到下一个动画
                    // Resetting before setCurrentItem gives the next page the full EVETIME_S.
                    eveExeTime = EVETIME_S;
                    plan_detail_complete_vp.setCurrentItem(oldPosition+1);
                }
            } else {// 时间没到
                    // Shows the value before decrementing, so the label runs from EVETIME_S down
                    // to 1, and the tick at 0 changes page instead.
                    tv_time.setText(String.format(getString(R.string.leadtime), String.valueOf(eveExeTime)));
                    eveExeTime = eveExeTime - 1;

            }
            // Reached on every path except completion, which returns above.
            mHandler.postDelayed(exeRunnable, 1000L);
        }

    };


    @Override
    protected void onResume() {
        super.onResume();

        // 避免重复回到前台时叠加多个计时
        mHandler.removeCallbacks(exeRunnable);
        // The first tick runs at once, so the countdown label updates as soon as the screen shows.
        mHandler.post(exeRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown waits while the screen is away; onResume goes on from where it stopped.
        mHandler.removeCallbacks(exeRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer if the activity is destroyed without a pause first, so no tick runs on a
        // finished screen.
        mHandler.removeCallbacks(exeRunnable);
    }
}
