/*
 * Shows a four-page introduction once per app version, and otherwise sends the user straight to
 * Homepage. onCreate compares MyApplication.versionName with the stored "guide_version" before any
 * layout is set. The pages come from a ViewPager whose adapter holds the inflated page views, and
 * one indicator dot per page follows the selected page through pageListener. touchListener leaves
 * the guide when the user swipes left on the last page. goHomePage stores the current version, so
 * the next start skips the guide.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.utils.SharedPreferenceUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    private ViewPager vp;
    /**
     * X position of the last ACTION_DOWN, kept so that ACTION_UP can measure the swipe distance.
     */
    int downX = 0;
    int lastPage = 0;
    private ImageView[] mImageViewDots = null;

    /**
     * Shared by the adapter and the dot code; its size sets both the page count and the number of
     * dots.
     */
    ArrayList<View> views = new ArrayList<View>();
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Marks page position as selected and every other dot as plain; mImageViewDots must have one
            // entry per page, which initImageViewDots() guarantees.
            for (int i = 0; i < mImageViewDots.length; i++) {
                mImageViewDots[position].setBackgroundResource(R.drawable.guide_dot_2);
                if (position != i) {
                    mImageViewDots[i]
                            .setBackgroundResource(R.drawable.guide_dot_1);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Records the index only while the last page is scrolling, so the value is either 0 or
            // views.size() - 1.
            if (position == views.size() - 1) {
                lastPage = position;
            }
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A positive move means the finger travelled left. Example: down at 600 and up at
                // 500 gives 100, which passes the 50-pixel threshold only on the last page (index
                // 3).
                float move = downX - event.getX();
                if (move > 50 && vp.getCurrentItem() == (views.size() - 1)) {
                    goHomePage();
                }
                break;
            }
            // Returning false lets the ViewPager still handle the same events, so normal paging
            // keeps working alongside this check.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide shows once per version: a start after it was seen goes straight to Homepage.
        if (MyApplication.versionName != null
                && MyApplication.versionName.equals(SharedPreferenceUtils.getString(this, "guide_version"))) {
            goHomePage();
            return;
        }
        setContentView(R.layout.guide_layout);
        vp = (ViewPager) findViewById(R.id.content_viewPager);

        // The pages must be added first because initImageViewDots sizes its array from
        // views.size(); with no pages there would be no dots, and onPageSelected would index an
        // empty array.
        initReadGuide();
        initImageViewDots();
        addViewPageListener();
    }

    private void initReadGuide() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.guide01_layout, null);
        View view2 = inflater.inflate(R.layout.guide02_layout, null);
        View view3 = inflater.inflate(R.layout.guide03_layout, null);
        View view4 = inflater.inflate(R.layout.guide04_layout, null);

        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
    }

    public void goHomePage() {
        // Saving the version first makes the check in onCreate skip the guide on later starts with
        // the same versionName.
        SharedPreferenceUtils.setString(this, "guide_version", MyApplication.versionName);
        GuideActivity.this.startActivity(Homepage.class);
        GuideActivity.this.finish();
    }

    private void addViewPageListener() {
        vp.setOnPageChangeListener(pageListener);
        vp.setOnTouchListener(touchListener);
    }

    /**
     * 初始化底部小圆点
     */
    private void initImageViewDots() {

        ViewGroup lViewGroupDots = (ViewGroup) findViewById(R.id.linearlayout_dot_group); // 关联ViewGroup
        // One dot per page, starting with the first page highlighted and the others plain, and
        // each dot has equal left and right margins.
        mImageViewDots = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            ImageView lImageViewDot = new ImageView(this);
            LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lLayoutParams.setMargins(
                    getResources().getDimensionPixelOffset(R.dimen.dimens_10),
                    0,
                    getResources().getDimensionPixelOffset(R.dimen.dimens_10), 0);
            lLayoutParams.gravity = Gravity.CENTER;
            lImageViewDot.setLayoutParams(lLayoutParams);
            mImageViewDots[i] = lImageViewDot;
            if (i == 0) {
                mImageViewDots[i]
                        .setBackgroundResource(R.drawable.guide_dot_2);
            } else {
                mImageViewDots[i]
                        .setBackgroundResource(R.drawable.guide_dot_1);
            }

            lViewGroupDots.addView(lImageViewDot);
        }
    }

    /**
     * Serves a fixed list of views that were inflated once; each page is attached to the container
     * and removed from it again rather than being rebuilt.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        public ArrayList<View> view;

        public ViewPagerAdapter(ArrayList<View> list) {
            setViews(list);
        }

        /**
         * A null list becomes an empty one, so getCount returns 0 instead of throwing.
         */
        private void setViews(ArrayList<View> list) {
            if (list != null) {
                view = list;
            } else {
                view = new ArrayList<View>();
            }
        }

        @Override
        public int getCount() {
            return view.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by its position, which matches the view instance that
            // instantiateItem returned as the page key.
            container.removeView(view.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inserts the view at child index 0 of the container and returns that same view as the
            // key for isViewFromObject.
            container.addView(view.get(position), 0);
            return view.get(position);
        }

    }

}
