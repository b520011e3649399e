/*
 * Main screen that switches four tab fragments inside one container using a RadioGroup. Each tab's
 * fragment is created and added the first time its tab is chosen and kept afterwards: switching
 * hides every existing fragment in one transaction, then shows or adds the chosen one in a second.
 * On creation, the screen starts the plan service when a saved plan exists and adds the home
 * fragment. The back key exits only when pressed twice within two seconds.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanSaveBean;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.fragment.HomeChildFragment;
import com.valvitro.app.fragment.HomeFragment;
import com.valvitro.app.fragment.MyFragment;
import com.valvitro.app.fragment.QAFragment;
import com.valvitro.app.fragment.WikiFragment;
import com.valvitro.app.utils.AppManager;
import com.valvitro.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 控制四个fragment的切换
 */
public class Homepage extends BaseActivity {
	private RadioGroup rg;
	private RadioButton firstBtn, secondBtn, thirdBtn, forthBtn;
	/** ViewPager 适配器的数据源 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private HomeChildFragment homeChildFragment;
	private HomeFragment homeFragment;
	private WikiFragment wikiFragment;
	private QAFragment qaFragment;
	private MyFragment myFragment;
	private FragmentTransaction transaction;
	/**
	 * Time of the back press that last showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime;

	public Homepage() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are not restored from saved state: this screen adds and keeps its own.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		// The service for this action is started only when PlanDbUtils finds a saved plan.
		PlanSaveBean planSaveBean = PlanDbUtils.queryPlanSaveBean(
				Homepage.this, null);
		if (planSaveBean != null) {
			startService(new Intent("com.valvitro.app.planserver"));
		}
		this.rg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		this.firstBtn = (RadioButton) findViewById(R.id.tab_rb_1);
		this.secondBtn = (RadioButton) findViewById(R.id.tab_rb_2);
		this.thirdBtn = (RadioButton) findViewById(R.id.tab_rb_3);
		this.forthBtn = (RadioButton) findViewById(R.id.tab_rb_4);
		// The check is set before the listener is attached, so it does not fire rgListener; the
		// first fragment is added by the transaction below instead.
		firstBtn.setChecked(true);
		rg.setOnCheckedChangeListener(rgListener);
		// Both home fragments are created, but since userType is fixed at 1, only homeFragment is
		// added; homeChildFragment stays detached.
		homeChildFragment = new HomeChildFragment();
		homeFragment = new HomeFragment();
		transaction = this.getSupportFragmentManager().beginTransaction();
		// 首页类型固定为 1，即显示 HomeFragment
		int userType = 1;
		switch (userType) {
		case 1:
			transaction.add(R.id.container, homeFragment);
			break;
		case 2:
			transaction.add(R.id.container, homeChildFragment);
			break;
		}
		transaction.commit();
	}

	/**
	 * Serves fragments from list by position, and the page count equals the list size.
	 */
	class MyVpAdapter extends FragmentPagerAdapter {

		public MyVpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	class ViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Maps page index 0 to 3 onto the matching tab button; any other index leaves the buttons
		 * unchanged.
		 */
		@Override
		public void onPageSelected(int index) {
			if (index == 0) {
				firstBtn.setChecked(true);
			} else if (index == 1) {
				secondBtn.setChecked(true);
			} else if (index == 2) {
				thirdBtn.setChecked(true);
			} else if (index == 3) {
				forthBtn.setChecked(true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	/**
	 * Commits its own transaction hiding every fragment created so far; the null checks skip tabs
	 * never opened. With userType fixed at 1, homeChildFragment is never hidden here.
	 */
	private void hideFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		int userType = 1;
		switch (userType) {
		case 1:
			if (homeFragment != null) {
				transaction.hide(homeFragment);
			}
			break;
		case 2:
			if (homeChildFragment != null) {
				transaction.hide(homeChildFragment);
			}
			break;
		}

		if (wikiFragment != null) {
			transaction.hide(wikiFragment);
		}
		if (qaFragment != null) {
			transaction.hide(qaFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		transaction.commit();
	}

	RadioGroup.OnCheckedChangeListener rgListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 每次点击前先隐藏所有的fragment
			hideFragment();
			FragmentManager fm = getSupportFragmentManager();
			// This second transaction runs after hideFragment has committed its own. Each case
			// shows its fragment, or creates and adds it on first use. For example, the first tap
			// on tab 3 adds a new QAFragment, and later taps only show it.
			FragmentTransaction transaction = fm.beginTransaction();
			switch (checkedId) {
			case R.id.tab_rb_1:
				int userType = 1;
				switch (userType) {
				case 1:
					if (homeFragment != null) {
						transaction.show(homeFragment);
					} else {
						homeFragment = new HomeFragment();
						transaction.add(R.id.container, homeFragment);
					}
					break;
				case 2:
					if (homeChildFragment != null) {
						transaction.show(homeChildFragment);
					} else {
						homeChildFragment = new HomeChildFragment();
						transaction.add(R.id.container, homeChildFragment);
					}

					break;
				}
				transaction.commit();
				break;
			case R.id.tab_rb_2:

				if (wikiFragment != null) {
					transaction.show(wikiFragment);
				} else {
					wikiFragment = new WikiFragment();
					transaction.add(R.id.container, wikiFragment);
				}
				transaction.commit();
				break;
			case R.id.tab_rb_3:

				if (qaFragment != null) {
					transaction.show(qaFragment);
				} else {
					qaFragment = new QAFragment();
					transaction.add(R.id.container, qaFragment);
				}
				transaction.commit();
				break;
			case R.id.tab_rb_4:
				if (myFragment != null) {
					transaction.show(myFragment);
				} else {
					myFragment = new MyFragment();
					transaction.add(R.id.container, myFragment);
				}

				transaction.commit();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			// Returning false without calling super keeps the default back handling from running,
			// so exitApp alone decides whether to leave.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 退出应用 */
	public void exitApp() {
		// For example, with exitTime 0, a press at 10000 ms shows the toast and sets exitTime to
		// 10000. A press at 11500 ms is 1500 ms later, so AppExit runs. A press at 12500 ms would
		// instead show the toast again and reset the time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToast(Homepage.this, "再点一次退出应用");
			exitTime = System.currentTimeMillis();
		} else {
			AppManager.getAppManager().AppExit(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logout result code switches back to the first tab. setChecked fires rgListener, which
		// hides all fragments and shows the home one; this block then does the same again on its
		// own transaction.
		if (resultCode == My_Setting.IS_LOGOUT_RESU) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			firstBtn.setChecked(true);
			hideFragment();
			int userType = 1;
			switch (userType) {
			case 1:
				if (homeFragment != null) {
					transaction.show(homeFragment);
				} else {
					homeFragment = new HomeFragment();
					transaction.add(R.id.container, homeFragment);
				}
				break;
			case 2:
				if (homeChildFragment != null) {
					transaction.show(homeChildFragment);
				} else {
					homeChildFragment = new HomeChildFragment();
					transaction.add(R.id.container, homeChildFragment);
				}
				break;
			}
			transaction.commit();
		}
	}
}
