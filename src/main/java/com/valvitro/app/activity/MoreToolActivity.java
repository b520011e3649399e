/*
 * Shows a grid of eight tool shortcuts and opens the matching screen when one is tapped. onCreate
 * pairs images and names by index into maps keyed "image" and "tv" for ToolAdapter. Because of
 * that pairing, a grid position equals the array index that gvItemClick switches on.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valvitro.app.R;
import com.valvitro.app.adapter.ToolAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多的工具页面
 * 
 * 
 */

public class MoreToolActivity extends BaseActivity {

	private int[] images = new int[] { R.drawable.icon_home_referral,
			R.drawable.icon_home_eyenum, R.drawable.icon_home_advice,
			R.drawable.icon_home_eyetest1, R.drawable.icon_home_eyetest2,
			R.drawable.icon_home_sejuetest, R.drawable.icon_home_liangjing,
			R.drawable.icon_home_sejuetest};

	/**
	 * Must stay in step with images, with the same length and order. onCreate reads both arrays
	 * with the same i and loops over images.length, and gvItemClick switches on that position.
	 */
	private String[] names = new String[] { "复诊提醒", "视力数据", "专家建议",
			"视力测验", "散光数据", "色觉检查", "眼保健操", "" };

	AdapterView.OnItemClickListener gvItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Every tile except position 7 needs a login, and a logged-out tap opens registration.
			// Position 7, the blank-named tile, passes this check but matches no case below, so
			// tapping it does nothing.
			if (position!=7&&!getMyLication().isLogin()) {
				Intent intent = new Intent(MoreToolActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}else{
				switch (position) {
				case 0:
					if (getMyLication().isLogin()) {
						
						startActivity(Plan_FuZhen.class);
					} else {
						startActivity(RegisterActivity.class);
					}
					break;
				case 1:
					if (getMyLication().isLogin()) {
						startActivity(Mine_Eyedata_Main.class,"isWrite","false");
					} else {

						startActivity(RegisterActivity.class);
					}
					break;
				case 2:
					if (getMyLication().isLogin()) {
						startActivity_check(new Intent(MoreToolActivity.this,
								Mine_Advice_Main.class));

					} else {
						startActivity(RegisterActivity.class);
					}
					break;
				case 3:
					// Tiles 3 to 6 open their screens without a further login check, because only
					// a logged-in user gets this far.
					startActivity(EyeTestShiliActivity.class);
					break;
				case 4:
					startActivity(EyeTestSanguangActivity.class);
					break;
				case 5:
					startActivity(ColorTestActivity.class);
					break;
				case 6:
					startActivity(EyeExerisesActivity.class);
					break;

				}
			}
			
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moretool_layout);
		updateHeadTitle("更多工具", true);
		GridView gv = (GridView) findViewById(R.id.gv);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("tv", names[i]);
			list.add(map);
		}
		ToolAdapter adapter = new ToolAdapter(this, list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(gvItemClick);
	}
}
