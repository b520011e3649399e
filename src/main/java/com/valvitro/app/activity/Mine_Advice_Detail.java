/*
 * Shows one vision test record and its medical advice in a pull-to-refresh scroll view, with the
 * eye value fields read-only. processLogic reads the record from the intent and asks for its first
 * page with request code 1; a pull-down reloads page 1 and a pull-up asks for the next page, with
 * isup choosing between them in getAdviceDetail and onSuccess. Each code 1 reply fills the eye
 * values when on page 1, replaces or extends the advice list, and sends three image requests whose
 * replies, codes 2 to 4, fill imglist1 to imglist3. The three image buttons open
 * Mine_Eyeimage_Show with the matching list.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.R;
import com.valvitro.app.adapter.AdviceDetailAdapter;
import com.valvitro.app.bean.AdviceBaseDetailInfo;
import com.valvitro.app.bean.AdviceBaseInfo;
import com.valvitro.app.bean.AdviceChildDetailInfo;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.VoA02060201In;
import com.valvitro.app.request.VoA02060301In;
import com.valvitro.app.request.VoA02060301Out;
import com.valvitro.app.request.VoA02060301OutExt;
import com.valvitro.app.view.LinearLayoutForListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Mine_Advice_Detail extends BaseActivity {

	/** 设置申明用的 */
	Mine_Advice_Detail context = this;
	// 标题栏
	private ImageButton mine_head_leftback, mine_head_right;
	private TextView mine_head_right_tv, headerText;

	private PullToRefreshScrollView mine_eyedetail_scrollview;
	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener;
	private RelativeLayout mine_main_head;
	private RelativeLayout mine_eyedetail_date_bg;
	/** 测试记录数据 */
	private TextView mine_eyedetail_date_tv, mine_eyedetail_date_icon;

	/** 两只由下列组成 */
	private TextView eye_right_title, eye_left_title, eye_right_conclusion,
			eye_left_conclusion;
	/** 两只由下列组成 */
	private EditText eye_right_sph, eye_right_cylinder, eye_right_axis;
	private EditText eye_left_sph, eye_left_cylinder, eye_left_axis;
	private ImageButton eye_image_ygdyssj, eye_image_jmdxt, eye_image_lxdt;
	/** 两只由下列组成【END 】 */

	private LinearLayoutForListView mine_eyedetail_list;
	private LinearLayout mine_eyedetail_righteye;
	private LinearLayout mine_eyedetail_lefteye;

	// 测试用的
	private String testid = "f772b906694f47be802843a710ddaf98";
	private int pagenum = 1;// 首次和下拉为1，上拉递增
	/**
	 * Fixed, and sent next to pagenum with every record request.
	 */
	private int itemnum = 3;// 每页请求数量 固定

	/**
	 * This flag decides whether getAdviceDetail resets pagenum to 1, so it must be set before getAdviceDetail
	 * is called.
	 */
	private boolean isup = true;// true为下拉，false为上拉

	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private AdviceDetailAdapter adviceAdapter;
	private AdviceBaseDetailInfo adviceDetailInfo;
	private AdviceBaseInfo adviceBaseInfo;
	/**
	 * Advice rows shown so far: a pull-down reply replaces it, a pull-up reply is appended to it.
	 */
	private ArrayList<AdviceChildDetailInfo> advicelist;

	/**
	 * Image lists for the three buttons, filled by replies 2, 3 and 4; each stays null until its
	 * reply succeeds, and a failed reply keeps the old value.
	 */
	private ArrayList<VoA02060301OutExt> imglist1;
	private ArrayList<VoA02060301OutExt> imglist2;
	private ArrayList<VoA02060301OutExt> imglist3;

	@SuppressWarnings("deprecation")
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.mine_advice_detail_layout);
		updateHeadTitle("医疗建议", true, false, null, 0);

		mine_eyedetail_scrollview = (PullToRefreshScrollView) findViewById(R.id.mine_eyedetail_scrollview);
		mine_eyedetail_list = (LinearLayoutForListView) findViewById(R.id.mine_eyedetail_list);

		mine_eyedetail_date_bg = (RelativeLayout) findViewById(R.id.mine_eyedetail_date_bg); // 日期+text+文件夹图标-整体
		mine_eyedetail_date_tv = (TextView) findViewById(R.id.mine_eyedetail_date_tv); // 日期文本
		mine_eyedetail_date_icon = (TextView) findViewById(R.id.mine_eyedetail_date_icon); // 日期
																							// 文件夹图标

		mine_eyedetail_righteye = (LinearLayout) findViewById(R.id.mine_eyedetail_righteye);
		eye_right_title = (TextView) mine_eyedetail_righteye
				.findViewById(R.id.eye_optometry_title);
		eye_right_sph = (EditText) mine_eyedetail_righteye
				.findViewById(R.id.eye_optometry_sph);
		eye_right_cylinder = (EditText) mine_eyedetail_righteye
				.findViewById(R.id.eye_optometry_cylinder);
		eye_right_axis = (EditText) mine_eyedetail_righteye
				.findViewById(R.id.eye_optometry_axis);
		eye_right_conclusion = (TextView) mine_eyedetail_righteye
				.findViewById(R.id.eye_optometry_conclusion);

		mine_eyedetail_lefteye = (LinearLayout) findViewById(R.id.mine_eyedetail_lefteye);
		eye_left_title = (TextView) mine_eyedetail_lefteye
				.findViewById(R.id.eye_optometry_title);
		eye_left_sph = (EditText) mine_eyedetail_lefteye
				.findViewById(R.id.eye_optometry_sph);
		eye_left_cylinder = (EditText) mine_eyedetail_lefteye
				.findViewById(R.id.eye_optometry_cylinder);
		eye_left_axis = (EditText) mine_eyedetail_lefteye
				.findViewById(R.id.eye_optometry_axis);
		eye_left_conclusion = (TextView) mine_eyedetail_lefteye
				.findViewById(R.id.eye_optometry_conclusion);

		eye_image_ygdyssj = (ImageButton) findViewById(R.id.eye_image_ygdyssj);
		eye_image_jmdxt = (ImageButton) findViewById(R.id.eye_image_jmdxt);
		eye_image_lxdt = (ImageButton) findViewById(R.id.eye_image_lxdt);

		eye_right_title.setText(getString(R.string.mine_eye_righteye)); // 右眼
		eye_left_title.setText(getString(R.string.mine_eye_lefteye)); // 左眼

		// BOTH enables pull-down and pull-up, which reach the two callbacks of refreshListener.
		mine_eyedetail_scrollview.setMode(PullToRefreshBase.Mode.BOTH); // 设置过来模式

		// Starts read-only: the six value fields can't take touch focus and the date folder icon
		// is hidden.
		setAllEdit(false);

	}

	@Override
	public void setOnClickListener() {
		super.setOnClickListener();

		mine_eyedetail_date_bg.setOnClickListener(context); // 选择时间
		eye_image_ygdyssj.setOnClickListener(context);
		eye_image_jmdxt.setOnClickListener(context);
		eye_image_lxdt.setOnClickListener(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void processLogic() {
		super.processLogic();

		// Without this extra no request is sent on load, and later pulls only end the refresh,
		// because getAdviceDetail checks it again.
		adviceBaseInfo = (AdviceBaseInfo) getIntent().getSerializableExtra(
				"adviceBaseInfo");

		imageLoader = ImageLoader.getInstance();
		// Images that fail to load show the default user icon; RGB_565 uses two bytes per pixel
		// instead of the four of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.icon_user_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		if (null != adviceBaseInfo) {
			getAdviceDetail(userId);
		}
		// onSuccess replaces this empty list on a pull-down reply and appends to it on a pull-up
		// reply.
		advicelist = new ArrayList<AdviceChildDetailInfo>();
		refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				isup = true;
				getAdviceDetail(userId);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				isup = false;
				// On pull-up, pagenum has already been increased when getAdviceDetail runs. Because isup
				// is false, it is not reset.
				pagenum = pagenum + 1;
				getAdviceDetail(userId);
			}
		};
		mine_eyedetail_scrollview.setOnRefreshListener(refreshListener); // 下拉、上拉

	}

	// ---A02060201 E 医师取得建议流程头档案 办理 测试档案
	private void getAdviceDetail(String userId) {
		// Without a record there is nothing to ask for; the pull just ends.
		if (null == adviceBaseInfo) {
			mine_eyedetail_scrollview.onRefreshComplete();
			return;
		}
		// Example: the first load sends page 1, two pull-ups send pages 2 and 3, and a pull-down
		// then resets to 1 before sending.
		if (isup) { // 判断 上拉、下拉
			pagenum = 1;
		}
		// The reply goes to the code 1 branch of onSuccess; the dialog opened next is closed by
		// that branch or by onFail.
		sendNetRequest("A02060201",
				JSON.toJSONString(new VoA02060201In("E", userId, adviceBaseInfo
						.getTestRecordId(), pagenum, itemnum)), 1);
		jumpDialog();
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		switch (resposeCode) {
		case 1: // 测试档案数据
			// Closed for every record reply; the image requests sent by getImgs show it again
			// until the code 4 reply.
			closeLoading();
			if (null != resposeJson) {
				BaseJsEntity<AdviceBaseDetailInfo> responseMineinfo = BaseJsonParser
						.getBaseParser().parserDomain(resposeJson,
								AdviceBaseDetailInfo.class);
				// A reply whose state is false, or that carries no detail, changes nothing on
				// screen, but the pull still ends below.
				if (responseMineinfo.getState()) {
					adviceDetailInfo = responseMineinfo.getSingleDomain();
					if (null != adviceDetailInfo) {
						// A pull-up appends its page to the advice already shown.
						if (isup || null == advicelist) {
							// If a pull-down reply has no advice, advicelist becomes null, and the
							// next pull-up reply also replaces it instead of appending.
							advicelist = adviceDetailInfo.getMedicalAdvice();
						} else if (null != adviceDetailInfo.getMedicalAdvice()) {
							// Example: a page 1 of 3 rows followed by a pull-up page of 3 rows
							// shows 6 rows.
							advicelist.addAll(adviceDetailInfo.getMedicalAdvice());
						}
						// Both run for every successful page: initviews writes the eye values only
						// on page 1, and getImgs fetches the three image lists again each time.
						initviews();
						getImgs();
					}
				}
			}
			mine_eyedetail_scrollview.onRefreshComplete(); // 停止刷新
			break;

		case 2:
			if (null != resposeJson) {
				BaseJsEntity<VoA02060301Out> responseMineinfo = BaseJsonParser
						.getBaseParser().parserDomain(resposeJson,
								VoA02060301Out.class);
				if (responseMineinfo.getState()) {
					VoA02060301Out bean = responseMineinfo.getSingleDomain();
					// Overwrites the list from any earlier reply; the matching button opens it
					// only while it is non-empty.
					imglist1 = bean.getImageURL();
				}
			}
			break;
		case 3:
			if (null != resposeJson) {
				BaseJsEntity<VoA02060301Out> responseMineinfo = BaseJsonParser
						.getBaseParser().parserDomain(resposeJson,
								VoA02060301Out.class);
				if (responseMineinfo.getState()) {
					VoA02060301Out bean = responseMineinfo.getSingleDomain();
					imglist2 = bean.getImageURL();
				}
			}
			break;
		case 4:
			if (null != resposeJson) {
				BaseJsEntity<VoA02060301Out> responseMineinfo = BaseJsonParser
						.getBaseParser().parserDomain(resposeJson,
								VoA02060301Out.class);
				if (responseMineinfo.getState()) {
					VoA02060301Out bean = responseMineinfo.getSingleDomain();
					imglist3 = bean.getImageURL();
				}
			}
			// The loading dialog shown again for the image requests is closed here, in the code 4
			// branch, or in onFail.
			closeLoading();
			break;
		}
	}

	@Override
	public void onFail() {
		// Any failed request, record or image, closes the dialog and ends the pull; pagenum keeps
		// any increase from a pull-up.
		super.onFail();
		closeLoading();
		mine_eyedetail_scrollview.onRefreshComplete(); // 停止刷新
	}

	private void getImgs() {
		// All three requests use the exam id from the latest detail; the third argument 1, 2 or 3
		// pairs with reply code 2, 3 or 4 and so with imglist1, imglist2 or imglist3, while the
		// last two numbers are the same in each.
		sendNetRequest("A02060301",
				JSON.toJSONString(new VoA02060301In("E", adviceDetailInfo
						.getOpticExamId(), 1, 1, 30)), 2);
		sendNetRequest("A02060301",
				JSON.toJSONString(new VoA02060301In("E", adviceDetailInfo
						.getOpticExamId(), 2, 1, 30)), 3);
		sendNetRequest("A02060301",
				JSON.toJSONString(new VoA02060301In("E", adviceDetailInfo
						.getOpticExamId(), 3, 1, 30)), 4);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.eye_image_ygdyssj:
		{
			// The static resourceType is set even when the list is empty and nothing opens, so it
			// holds the value of the last button pressed.
			Mine_Eyeimage_Show.resourceType = 1;
			// Nothing opens before the code 2 reply has filled imglist1, or when that reply came
			// back empty.
			if (null!=imglist1&&imglist1.size() > 0) {
				Mine_Eyeimage_Show.resourceType = 1;
				Intent intent = new Intent(context, Mine_Eyeimage_Show.class);
				intent.putExtra("imglist", imglist1);
				startActivity(intent);
			}
		}
			break;
		// Same pattern as above with resourceType 2 and imglist2; the third button uses 3 and
		// imglist3.
		case R.id.eye_image_jmdxt:
		{
			Mine_Eyeimage_Show.resourceType = 2;
			if (null!=imglist2&&imglist2.size() > 0) {
				Mine_Eyeimage_Show.resourceType = 2;
				Intent intent = new Intent(context, Mine_Eyeimage_Show.class);
				intent.putExtra("imglist", imglist2);
				startActivity(intent);
			}
		}
			break;
		case R.id.eye_image_lxdt:
		{
			Mine_Eyeimage_Show.resourceType = 3;
			if (null!=imglist3&&imglist3.size() > 0) {
				Mine_Eyeimage_Show.resourceType = 3;
				Intent intent = new Intent(context, Mine_Eyeimage_Show.class);
				intent.putExtra("imglist", imglist3);
				startActivity(intent);
			}
		}
			break;
		}
	}

	@Override
	public void onclickRightText() {
		super.onclickRightText();
	}

	/**
	 * 初始化数据
	 * 
	 */

	private void initviews() {
		// The date and eye values are written only on page 1, so pull-up pages leave them as they
		// are and change only the advice list.
		if (1 == pagenum) {
			mine_eyedetail_date_tv.setText("验光时间：" + adviceDetailInfo.getAdviceDate());
			// 左右眼结论
			eye_right_conclusion.setText(adviceDetailInfo.getRightResult());
			eye_left_conclusion.setText(adviceDetailInfo.getLeftResult());

			// 右眼数据
			eye_right_sph.setText(adviceDetailInfo.getRightSph());
			eye_right_cylinder.setText(adviceDetailInfo.getRightCylinder());
			eye_right_axis.setText(adviceDetailInfo.getRightAxis());

			// 左眼数据
			eye_left_sph.setText(adviceDetailInfo.getLeftSph());
			eye_left_cylinder.setText(adviceDetailInfo.getLeftCylinder());
			eye_left_axis.setText(adviceDetailInfo.getLeftAxis());
		}
		// 建议
		if (null != advicelist && advicelist.size() > 0) {
			adviceAdapter = new AdviceDetailAdapter(context, advicelist);
			mine_eyedetail_list.setAdapter(adviceAdapter);
		}

	}

	/**
	 * 设置所有的edittext是否可编辑
	 * 
	 * @param isedit
	 */
	private void setAllEdit(boolean isedit) {
		// Applies one flag to all six value fields, then shows the date folder icon only while
		// they are editable.
		setEditTextEditable(eye_right_sph, isedit);
		setEditTextEditable(eye_right_cylinder, isedit); // 右眼sph,cylinder,axis
		setEditTextEditable(eye_right_axis, isedit);

		setEditTextEditable(eye_left_sph, isedit);
		setEditTextEditable(eye_left_cylinder, isedit);// 左眼sph,cylinder,axis
		setEditTextEditable(eye_left_axis, isedit);

		if (isedit) { // 是否可编辑时，文件夹图标隐藏、显示
			mine_eyedetail_date_icon.setVisibility(View.VISIBLE);
		} else {
			mine_eyedetail_date_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置EditTetx的是否可编辑选项
	 * 
	 * @param editText
	 * @param value
	 */
	private void setEditTextEditable(EditText editText, boolean value) {
		// Only touch focus is toggled, and enabling also requests focus, so setAllEdit(true)
		// leaves the left axis field, handled last, focused.
		if (value) {
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
		} else {
			editText.setFocusableInTouchMode(false);
			editText.clearFocus();
		}
	}

}
