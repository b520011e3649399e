/*
 * Runs a color-vision test of TEST_NUM randomly chosen items, one fragment per item, in a pager
 * that cannot be swiped. initData builds and caches the fragments before initLayout attaches the
 * adapter. Each fragment reports back through doNext, which adds its score to testResult. doNext
 * then either moves the pager forward or, after the last item, opens ColorTestResultActivity with
 * the total and closes this screen.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.valvitro.app.R;
import com.valvitro.app.bean.ColorTestInfo;
import com.valvitro.app.fragment.ColorTestContentFragment;
import com.valvitro.app.utils.ColorTestUtil;
import com.valvitro.app.view.ViewPagerScroll;

import java.util.List;

public class ColorTestActivity extends BaseActivity implements ColorTestContentFragment.NextStepListener {
	public static final String TEST_RESULT = "test_result";
	/**
	 * Number of items requested from ColorTestUtil.getRandomTest.
	 */
	public static final int TEST_NUM = 6;
	private Button btnBack;
	private ViewPagerScroll mPager;
	private ColorTestPagerAdapter mAdapter;
	/**
	 * Fragments keyed by 0-based page index; filled in initData and reused by getItem.
	 */
	private SparseArray<ColorTestContentFragment> mContentFragments = new SparseArray<ColorTestContentFragment>();
	private List<ColorTestInfo> testList;
	private int testResult = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_test_activity);
		initData();
		initLayout();
	}

	private void initLayout() {
		updateHeadTitle("色觉测试", true);
		// 返回按钮
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		// 设置不可手动滑动的页面
		mPager = (ViewPagerScroll) findViewById(R.id.viewpager);
		// Swiping is disabled, so pages only change through doNext.
		mPager.setCanScroll(false);
		mAdapter = new ColorTestPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
	}

	private void initData() {
		mContentFragments.clear();
		// 获取随机测试内容
		testList = ColorTestUtil.getRandomTest(TEST_NUM);
		if (testList != null) {
			for (int i = 0; i < testList.size(); i++) {
				ColorTestContentFragment fragment = ColorTestContentFragment
						.getInstance();
				// Fragments are numbered from 1 (i + 1), while the sparse-array key stays 0-based.
				fragment.setData(i + 1, testList.get(i));
				fragment.setNextListener(this);
				mContentFragments.put(i, fragment);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The click is ignored while isProcessing(500) returns true.
		if (isProcessing(500))
			return;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void doNext(int position, int result) {
		// position is treated as a 1-based count: it must be at least 1 and no more than the
		// number of fragments, otherwise the score is not added.
		if (position > 0 && mPager != null && mContentFragments != null
				&& mContentFragments.size() >= position) {
			testResult += result;
			// With 6 fragments, doNext(6, r) adds r and opens the result screen, while doNext(3,
			// r) shows pager index 3, the fourth page.
			if (position == mContentFragments.size()) {
				// 跳转到测试结果
				Intent intent = new Intent(ColorTestActivity.this,
						ColorTestResultActivity.class);
				intent.putExtra(TEST_RESULT, testResult);
				startActivity(intent);
				finish();
			} else {
				mPager.setCurrentItem(position, true);
			}
		}
	}

	private class ColorTestPagerAdapter extends FragmentPagerAdapter {

		public ColorTestPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the cached fragment; a missing entry is created with the same numbering and
			// listener as in initData, then cached.
			ColorTestContentFragment fragment = mContentFragments.get(position);
			if (fragment == null) {
				fragment = ColorTestContentFragment.getInstance();
				fragment.setData(position + 1, testList.get(position));
				fragment.setNextListener(ColorTestActivity.this);
				mContentFragments.put(position, fragment);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// A null test list yields an empty pager.
			return testList == null ? 0 : testList.size();
		}

	}

}
