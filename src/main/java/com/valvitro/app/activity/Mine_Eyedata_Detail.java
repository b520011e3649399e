/*
 * Shows and edits one vision test record. The detail request (reply code 1) fills the form and
 * then starts three image-list requests (codes 3, 4, 5), one per image category. Tapping the
 * header's right text toggles edit mode. On save, any newly picked images are uploaded first
 * (codes 11, 12, 13), and the edit itself (code 2) is sent only after the last counted upload
 * reply. resourceList is the shared list of image ids that these replies and delete events build
 * up for the edit. The static icontype decides which adapter receives activity results.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.R;
import com.valvitro.app.adapter.MineEyeImageJMAdapter;
import com.valvitro.app.adapter.MineEyeImageLXAdapter;
import com.valvitro.app.adapter.MineEyeImageYSAdapter;
import com.valvitro.app.bean.EyeBaseDetailInfo;
import com.valvitro.app.bean.EyeBaseInfo;
import com.valvitro.app.bean.ImgRequestBean;
import com.valvitro.app.bean.ImgResponseBean;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.recylerUtil.MTLinearLayoutManager;
import com.valvitro.app.request.VoA02030201In;
import com.valvitro.app.request.VoA02030202In;
import com.valvitro.app.request.VoA02030202InExt;
import com.valvitro.app.request.VoA02060301In;
import com.valvitro.app.request.VoA02060301Out;
import com.valvitro.app.request.VoA02060301OutExt;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.view.DatePickerDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 我的页面-验光配镜-视力数据详情
 */
public class Mine_Eyedata_Detail extends BaseActivity{
	
	/**
	 * Self reference used as the Context and click listener for the adapters, listeners and
	 * toasts, including inside the anonymous date listener.
	 */
	Mine_Eyedata_Detail context =this;
	
	//标题栏
	private TextView headerText;
	private ImageButton mine_head_leftback;
	private RelativeLayout  mine_main_head;
	private TextView mine_head_right_tv;
	private ImageButton mine_head_right;

	
	private RelativeLayout mine_eyedetail_date_bg;
	private TextView mine_eyedetail_date_tv;
	private TextView mine_eyedetail_date_icon;
	private LinearLayout mine_eyedetail_imgll;
	private LinearLayout mine_eyedetail_imgll_ed;
	private LinearLayout mine_eyedetail_lefteye;
	private LinearLayout mine_eyedetail_righteye;
	//左右眼验光数据
	private TextView eye_right_title;
	private EditText eye_right_sph;
	private EditText eye_right_cylinder;
	private EditText eye_right_axis;
	private TextView eye_right_conclusion;
	private TextView eye_left_title;
	private EditText eye_left_sph;
	private EditText eye_left_cylinder;
	private EditText eye_left_axis;
	private TextView eye_left_conclusion;
	private ImageButton eye_image_ygdyssj;
	private ImageButton eye_image_jmdxt;
	private ImageButton eye_image_lxdt;
	
	//初始数据
	private EyeBaseInfo eyebaseinfo;
	/**
	 * Record from the code 1 reply, or null until it arrives. getImgs reads its exam id, and
	 * setAllEdit reads it to restore the conclusions after editing.
	 */
	private EyeBaseDetailInfo eyeDetailInfo;
	
	//编辑
	private boolean isEdit = false;
	
	//图片
	private ImageLoader imageLoader;
	/**
	 * Shared by all three adapters once processLogic builds it.
	 */
	private DisplayImageOptions imageOptions;
	private MineEyeImageYSAdapter imgAdapter_ygdyssj;
	private MineEyeImageJMAdapter imgAdapter_jmdxt;
	private MineEyeImageLXAdapter imgAdapter_lxdt;
	private MTLinearLayoutManager mHorizontalManager1;
	private MTLinearLayoutManager mHorizontalManager2;
	private MTLinearLayoutManager mHorizontalManager3;
	private RecyclerView mine_addeye_ygdyssj;
	private RecyclerView mine_addeye_jmdxt;
	private RecyclerView mine_addeye_lxdt;
	/**
	 * Static, so one value is shared across instances. onActivityResult reads it to pick the
	 * adapter that gets the result: 1, 2 and 3 map to the three categories, and any other value
	 * drops the result.
	 */
	public static int icontype = 1;
	/**
	 * Server image entries for the three categories, filled by replies 3, 4 and 5 respectively.
	 * They stay null until their reply arrives; onClick checks them before opening the viewer.
	 */
	private ArrayList<VoA02060301OutExt> imglist1;
	private ArrayList<VoA02060301OutExt> imglist2;
	private ArrayList<VoA02060301OutExt> imglist3;
	/**
	 * Id and category pairs sent with the edit. It is recreated empty on every detail load, filled
	 * from the loaded image URLs, pruned by delete events and extended with new upload ids.
	 */
	private ArrayList<VoA02030202InExt> resourceList;

	//图片上传
	private ArrayList<ImgRequestBean> eyeimgID_ys;
	/**
	 * Upload request lists rebuilt on every addImgs call, one per category.
	 */
	private ArrayList<ImgRequestBean> eyeimgID_jm;
	private ArrayList<ImgRequestBean> eyeimgID_lx;
	/**
	 * imgrequest counts the uploads sent and imgresponse counts the successful replies; addImgs
	 * resets both to zero at the start of each save.
	 */
	private int imgrequest =0;
	private int imgresponse =0;
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.mine_eyedata_detail_layout);
		//标题栏格式
		updateHeadTitle("\u89c6\u529b\u6570\u636e",true,false,"\u7f16\u8f91",0);
		
		//获取控件
		mine_eyedetail_date_bg = (RelativeLayout) findViewById(R.id.mine_eyedetail_date_bg);
		mine_eyedetail_date_tv = (TextView) findViewById(R.id.mine_eyedetail_date_tv);
		mine_eyedetail_date_icon = (TextView) findViewById(R.id.mine_eyedetail_date_icon);
		mine_eyedetail_imgll = (LinearLayout) findViewById(R.id.mine_eyedetail_imgll);
		mine_eyedetail_imgll_ed = (LinearLayout) findViewById(R.id.mine_eyedetail_imgll_ed);
		
	    mine_eyedetail_righteye = (LinearLayout) findViewById(R.id.mine_eyedetail_righteye);
	    // Both eye panels reuse the same child ids, so each field is looked up inside its own
	    // container rather than in the whole window.
	    eye_right_title = (TextView) mine_eyedetail_righteye.findViewById(R.id.eye_optometry_title);
	    eye_right_sph = (EditText) mine_eyedetail_righteye.findViewById(R.id.eye_optometry_sph);
	    eye_right_cylinder = (EditText) mine_eyedetail_righteye.findViewById(R.id.eye_optometry_cylinder);
	    eye_right_axis = (EditText) mine_eyedetail_righteye.findViewById(R.id.eye_optometry_axis);
	    eye_right_conclusion = (TextView) mine_eyedetail_righteye.findViewById(R.id.eye_optometry_conclusion);

	    mine_eyedetail_lefteye = (LinearLayout) findViewById(R.id.mine_eyedetail_lefteye);
	    eye_left_title = (TextView) mine_eyedetail_lefteye.findViewById(R.id.eye_optometry_title);
	    eye_left_sph = (EditText) mine_eyedetail_lefteye.findViewById(R.id.eye_optometry_sph);
	    eye_left_cylinder = (EditText) mine_eyedetail_lefteye.findViewById(R.id.eye_optometry_cylinder);
	    eye_left_axis = (EditText) mine_eyedetail_lefteye.findViewById(R.id.eye_optometry_axis);
	    eye_left_conclusion = (TextView) mine_eyedetail_lefteye.findViewById(R.id.eye_optometry_conclusion);
	    
	    eye_image_ygdyssj = (ImageButton) findViewById(R.id.eye_image_ygdyssj);
	    eye_image_jmdxt = (ImageButton) findViewById(R.id.eye_image_jmdxt);
	    eye_image_lxdt = (ImageButton) findViewById(R.id.eye_image_lxdt);
	    
	    eye_left_title.setText("\u5de6\u773c");
	    eye_right_title.setText("\u53f3\u773c");
		
		// 设置左右滑动  
		mHorizontalManager1 = new MTLinearLayoutManager(context);  
		// Three separate managers are needed because a RecyclerView layout manager can be attached
		// to only one RecyclerView.
		mHorizontalManager1.setOrientation(MTLinearLayoutManager.HORIZONTAL);  
		mHorizontalManager1.setMilliSecondPerInch(500);
		
		mHorizontalManager2 = new MTLinearLayoutManager(context);  
		mHorizontalManager2.setOrientation(MTLinearLayoutManager.HORIZONTAL);  
		mHorizontalManager2.setMilliSecondPerInch(500);
		
		mHorizontalManager3 = new MTLinearLayoutManager(context);  
		mHorizontalManager3.setOrientation(MTLinearLayoutManager.HORIZONTAL);  
		mHorizontalManager3.setMilliSecondPerInch(500);
		
		mine_addeye_ygdyssj=(RecyclerView)findViewById(R.id.mine_addeye_ygdyssj);
		// Turns off the automatic saving and restoring of this view's own state across recreation;
		// the image lists come only from the adapters.
		mine_addeye_ygdyssj.setSaveEnabled(false);
		mine_addeye_ygdyssj.setLayoutManager(mHorizontalManager1);  
		imgAdapter_ygdyssj = new MineEyeImageYSAdapter(context,mine_addeye_ygdyssj);
		mine_addeye_ygdyssj.setAdapter(imgAdapter_ygdyssj);
		
		mine_addeye_jmdxt=(RecyclerView)findViewById(R.id.mine_addeye_jmdxt);
		mine_addeye_jmdxt.setSaveEnabled(false);
		mine_addeye_jmdxt.setLayoutManager(mHorizontalManager2);
		imgAdapter_jmdxt = new MineEyeImageJMAdapter(context,mine_addeye_jmdxt);
		mine_addeye_jmdxt.setAdapter(imgAdapter_jmdxt);
		
		mine_addeye_lxdt=(RecyclerView)findViewById(R.id.mine_addeye_lxdt);
		mine_addeye_lxdt.setSaveEnabled(false);
		mine_addeye_lxdt.setLayoutManager(mHorizontalManager3);
		imgAdapter_lxdt = new MineEyeImageLXAdapter(context,mine_addeye_lxdt);
		mine_addeye_lxdt.setAdapter(imgAdapter_lxdt);
		
		//编辑初始化
		setAllEdit(isEdit);
	}

	@Override
	public void setOnClickListener() {
		super.setOnClickListener();
		// The activity itself handles these clicks; onClick tells the views apart by id.
		mine_eyedetail_date_bg.setOnClickListener(context);
		eye_image_ygdyssj.setOnClickListener(context);
		eye_image_jmdxt.setOnClickListener(context);
		eye_image_lxdt.setOnClickListener(context);
	}

	@Override
	public void processLogic() {
		super.processLogic();
		//加载网络图片
		imageLoader = ImageLoader.getInstance();
		// Failed loads show the default drawable, and bitmaps are cached in memory and decoded as
		// RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888).
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.icon_user_default)
				.cacheInMemory(true) // 是否緩存都內存中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置
				.build();// 构建完成

		// The same loader, options and event bus go to all three adapters.
		imgAdapter_ygdyssj.setImageLoader(imageLoader);
		imgAdapter_ygdyssj.setImageOptions(imageOptions);
		imgAdapter_ygdyssj.setEventbus(eventbus);
		imgAdapter_jmdxt.setImageLoader(imageLoader);
		imgAdapter_jmdxt.setImageOptions(imageOptions);
		imgAdapter_jmdxt.setEventbus(eventbus);
		imgAdapter_lxdt.setImageLoader(imageLoader);
		imgAdapter_lxdt.setImageOptions(imageOptions);
		imgAdapter_lxdt.setEventbus(eventbus);
		
		// The caller must pass an EyeBaseInfo under "eyedata". getEyedata reads its record id right
		// away.
		eyebaseinfo = (EyeBaseInfo) getIntent().getSerializableExtra("eyedata");
		getEyedata(userId);
	}
	
	@Override
	public <T> void onEventMainThread(EventBusAction<T> ebaction) {
		super.onEventMainThread(ebaction);
		 // The event data is an image path. subStr reduces it to the bare file name without
		 // extension, which is the same form stored for loaded images. For example, "img/ab12.jpg"
		 // becomes "ab12".
		 if("Mine_EyeImg_del".equals(ebaction.getFlagVariable())) {
			// 监听删除事件
	         String imgpath  =  (String) ebaction.getData();
	         String imgID = subStr(imgpath);
	         for (int i = 0; i <resourceList.size(); i++) {
	        	 if(imgID.equals(resourceList.get(i).getResourceId())){
	        		 resourceList.remove(i);
	        		 // Stepping back after a removal rechecks the element that just shifted into
	        		 // slot i, so every matching entry is removed, not only the first.
	        		 i--;
	        	 }
			 }
	    }
	}
	
	/**
	 * 请求视力数据详情
	 */
	private void getEyedata(String userId) {
		// Business type "E" plus the record id from the intent; the reply is routed to case 1 of
		// onSuccess.
		sendNetRequest("A02030201", JSON.toJSONString(new VoA02030201In("E", eyebaseinfo.getTestRecordId())), 1);
		jumpDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routed by the static icontype, not by requestCode.
		switch (icontype) {
		case 1:
			if(imgAdapter_ygdyssj!=null){
				imgAdapter_ygdyssj.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 2:
			if(imgAdapter_jmdxt!=null){
				imgAdapter_jmdxt.onActivityResult(requestCode, resultCode, data);
			}		
			break;
		case 3:
			if(imgAdapter_lxdt!=null){
				imgAdapter_lxdt.onActivityResult(requestCode, resultCode, data);
			}			
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		BaseJsEntity<EyeBaseDetailInfo> responseMineinfo;
		BaseJsEntity<String> responseMineinfoString;
		BaseJsEntity<VoA02060301Out> responseMineinfoA02060301Out;
		// resposeCode is the code given to sendNetRequest: 1 is the detail, 2 the edit, 3 to 5 the
		// image lists, 11 to 13 the uploads.
		switch (resposeCode) {
		case 1:
			if (resposeJson != null) {
				// 解析出视力数据详情
				responseMineinfo = BaseJsonParser.getBaseParser().parserDomain(resposeJson, EyeBaseDetailInfo.class);
				if (responseMineinfo.getState()) {
					eyeDetailInfo = responseMineinfo.getSingleDomain();					
					if(eyeDetailInfo!=null){
						// Copies the record id into the exam id so getImgs can query the images
						// with it.
						eyeDetailInfo.setOpticExamId(eyeDetailInfo.getTestRecordId());
						// 初始化显示
						initviews();
						//基本资料
						resourceList = new ArrayList<VoA02030202InExt>();
						//获取网络图片
						getImgs();			
					}else{
						// An empty domain still closes loading so the dialog does not stay open.
						closeLoading();
					}
				}else{
					closeLoading();
					ToastUtils.showToast(context, responseMineinfo.getReturnMsg());
				}
			}
			break;
		case 2:
			if(resposeJson!=null){
				responseMineinfoString = BaseJsonParser.getBaseParser().parserDomain(resposeJson, String.class);
				if(responseMineinfoString.getState()){
					ToastUtils.showToast(context, "\u6570\u636e\u4fee\u6539\u6210\u529f\uff01");
					// After a saved edit, the screen leaves edit mode and reloads the detail. The
					// reload recreates resourceList and fetches the images again, and the refresh
					// event tells listeners that the data changed.
					isEdit = false;
					getEyedata(userId);
					updateHeadTitle("\u89c6\u529b\u6570\u636e",true,false,"\u7f16\u8f91",0);
					setAllEdit(isEdit);		
					eventbus.post(new EventBusAction<String>("Mine_Eye_refresh"));
				}
			}
			// Runs for every code 2 reply, successful or not.
			closeLoading();
			break;
		case 3:
			if(resposeJson!=null){
				responseMineinfoA02060301Out = BaseJsonParser.getBaseParser().parserDomain(resposeJson, VoA02060301Out.class);
				if(responseMineinfoA02060301Out.getState()){
					VoA02060301Out bean = responseMineinfoA02060301Out.getSingleDomain();
					// Each pass hands the adapter the list grown so far, so after the loop it
					// holds every URL. Each resource is stored with category 1, matching the
					// request in getImgs.
					imglist1 = bean.getImageURL();
					if(imglist1!=null&&imglist1.size()>0){
						ArrayList<String> imgs1 = new ArrayList<String>();
						for (int i = 0; i < imglist1.size(); i++) {
							imgs1.add(imglist1.get(i).getImgUrl());
							imgAdapter_ygdyssj.setPathList(imgs1);
							imgAdapter_ygdyssj.notifyDataSetChanged();	
							//存入资料信息
							resourceList.add(new VoA02030202InExt(subStr(imglist1.get(i).getImgUrl()), 1));
						}
						
					}
				}
			}
			break;
		case 4:
			if(resposeJson!=null){
				responseMineinfoA02060301Out = BaseJsonParser.getBaseParser().parserDomain(resposeJson, VoA02060301Out.class);
				if(responseMineinfoA02060301Out.getState()){
					VoA02060301Out bean = responseMineinfoA02060301Out.getSingleDomain();
					imglist2 = bean.getImageURL();
					if(imglist2!=null&&imglist2.size()>0){
						ArrayList<String> imgs2 = new ArrayList<String>();
						for (int i = 0; i < imglist2.size(); i++) {
							imgs2.add(imglist2.get(i).getImgUrl());
							imgAdapter_jmdxt.setPathList(imgs2);
							imgAdapter_jmdxt.notifyDataSetChanged();
							//存入资料信息
							resourceList.add(new VoA02030202InExt(subStr(imglist2.get(i).getImgUrl()), 2));
						}
						
					}
				}
			}
			break;
		case 5:
			if(resposeJson!=null){
				responseMineinfoA02060301Out = BaseJsonParser.getBaseParser().parserDomain(resposeJson, VoA02060301Out.class);
				if(responseMineinfoA02060301Out.getState()){
					VoA02060301Out bean = responseMineinfoA02060301Out.getSingleDomain();
					imglist3 = bean.getImageURL();
					if(imglist3!=null&&imglist3.size()>0){
						ArrayList<String> imgs3 = new ArrayList<String>();
						for (int i = 0; i < imglist3.size(); i++) {
							imgs3.add(imglist3.get(i).getImgUrl());
							imgAdapter_lxdt.setPathList(imgs3);
							imgAdapter_lxdt.notifyDataSetChanged();
							//存入资料信息
							resourceList.add(new VoA02030202InExt(subStr(imglist3.get(i).getImgUrl()), 3));
						}
						
					}
				}
			}
			// Of the three list replies, only code 5 closes the loading dialog.
			closeLoading();
			break;
		case 11:
			if(resposeJson!=null){
				// Clearing the adapter's pending bitmaps on the first reply means a later save
				// does not find them and upload the same images again.
				if(imgAdapter_ygdyssj.getBitList()!=null){
					imgAdapter_ygdyssj.getBitList().clear();
				}
				parseImgResponse(resposeJson,1);
			}
			break;
		case 12:
			if(resposeJson!=null){
				if(imgAdapter_jmdxt.getBitList()!=null){
					imgAdapter_jmdxt.getBitList().clear();
				}
				parseImgResponse(resposeJson,2);
			}
			break;
		case 13:
			if(resposeJson!=null){
				if(imgAdapter_lxdt.getBitList()!=null){
					imgAdapter_lxdt.getBitList().clear();
				}
				parseImgResponse(resposeJson,3);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps the text after the last '/' and before the last '.', trimmed. For example,
	 * "a/b/ab12.png" becomes "ab12.png" and then "ab12". A null or empty input is returned
	 * unchanged.
	 */
	private String subStr(String oldstr){
		if(oldstr!=null&&!"".equals(oldstr)){
			oldstr = oldstr.substring(oldstr.lastIndexOf("/")+1).trim();
			oldstr = oldstr.substring(0,oldstr.lastIndexOf(".")).trim();
		}
		return oldstr;
	}
	
	/**
	 * The three requests differ only in the category number (1, 2, 3) and in the reply code (3, 4,
	 * 5) that routes each answer. They are sent together, so their replies may arrive in any
	 * order.
	 */
	private void getImgs(){
		//验光单原始数据
		sendNetRequest("A02060301", JSON.toJSONString(new VoA02060301In("E", eyeDetailInfo.getOpticExamId(), 1, 1, 30)), 3);
		//角膜地形图
		sendNetRequest("A02060301", JSON.toJSONString(new VoA02060301In("E", eyeDetailInfo.getOpticExamId(), 2, 1, 30)), 4);
		//裂隙灯图
		sendNetRequest("A02060301", JSON.toJSONString(new VoA02060301In("E", eyeDetailInfo.getOpticExamId(), 3, 1, 30)), 5);
	}

	@Override
	public void onFail() {
		super.onFail();
		closeLoading();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The date can only be changed in edit mode.
		case R.id.mine_eyedetail_date_bg:
			if(isEdit){
				showDateDialog();
			}
			break;
		case R.id.eye_image_ygdyssj:
			// The viewer reads the category from its static resourceType; the list travels as a
			// Serializable extra. An empty or unloaded category shows a toast instead.
			Mine_Eyeimage_Show.resourceType = 1;
			if(imglist1!=null&&imglist1.size()>0){
				Mine_Eyeimage_Show.resourceType = 1;
				Intent intent = new Intent(context, Mine_Eyeimage_Show.class);
				intent.putExtra("imglist", imglist1);
				startActivity(intent);
			}else{
				ToastUtils.showToast(context, "\u62b1\u6b49\uff0c\u6ca1\u6709\u9a8c\u5149\u5355\u539f\u59cb\u6570\u636e\uff01");
			}
			break;
		case R.id.eye_image_jmdxt:
			Mine_Eyeimage_Show.resourceType = 2;
			if(imglist2!=null&&imglist2.size()>0){
				Mine_Eyeimage_Show.resourceType = 2;
				Intent intent = new Intent(context, Mine_Eyeimage_Show.class);
				intent.putExtra("imglist", imglist2);
				startActivity(intent);
			}else{
				ToastUtils.showToast(context, "\u62b1\u6b49\uff0c\u6ca1\u6709\u88c2\u89d2\u819c\u5730\u5f62\u56fe\uff01");	
			}
			break;
		case R.id.eye_image_lxdt:
			Mine_Eyeimage_Show.resourceType = 3;
			if(imglist3!=null&&imglist3.size()>0){
				Mine_Eyeimage_Show.resourceType = 3;
				Intent intent = new Intent(context, Mine_Eyeimage_Show.class);
				intent.putExtra("imglist", imglist3);
				startActivity(intent);
			}else{
				ToastUtils.showToast(context, "\u62b1\u6b49\uff0c\u6ca1\u6709\u88c2\u9699\u706f\u56fe\uff01");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 编辑
	 */
	
	@Override
	public void onclickRightText() {
		super.onclickRightText();
		// The first tap switches to edit mode; a tap while editing validates the form and saves.
		if(isEdit){
			// Removes the label prefix that initviews and the date dialog put in front of the
			// date, leaving only the date for validation.
			String date_tv = mine_eyedetail_date_tv.getText().toString().replace("\u9a8c\u5149\u65f6\u95f4\uff1a", "").trim();
			String left_s = eye_left_sph.getText().toString().trim();
			String left_c = eye_left_cylinder.getText().toString().trim();
			String left_a = eye_left_axis.getText().toString().trim();
			String right_s = eye_right_sph.getText().toString().trim();
			String right_c = eye_right_cylinder.getText().toString().trim();
			String right_a = eye_right_axis.getText().toString().trim();
			if(isFilled(date_tv)){
				// At least one eye must have all three values. Left fully filled with right empty
				// passes; left sph and cylinder alone, with right empty, fails.
				if((isFilled(left_s)&&isFilled(left_c)&&isFilled(left_a))||(isFilled(right_s)&&isFilled(right_c)&&isFilled(right_a))){
					jumpDialog();
					// If any adapter holds newly picked images, they are uploaded first, and the
					// edit is sent later from parseImgResponse. Otherwise the edit is sent right
					// away with the current resourceList.
					if((imgAdapter_ygdyssj!=null&&imgAdapter_ygdyssj.getBitList()!=null&&imgAdapter_ygdyssj.getBitList().size()>0)
							||(imgAdapter_jmdxt!=null&&imgAdapter_jmdxt.getBitList()!=null&&imgAdapter_jmdxt.getBitList().size()>0)
							||(imgAdapter_lxdt!=null&&imgAdapter_lxdt.getBitList()!=null&&imgAdapter_lxdt.getBitList().size()>0)){							
						addImgs();
					}else{
						editEyedata(userId,resourceList);
					}					
				}else{
					ToastUtils.showToast(context, "\u8bf7\u5b8c\u6574\u586b\u5199\u9a8c\u5149\u6570\u636e\uff01");
				}
			}else{
				ToastUtils.showToast(context, "\u8bf7\u9009\u62e9\u9a8c\u5149\u65f6\u95f4\uff01");
			}
			
		}else{
			// Entering edit mode changes the right text and unlocks the fields; nothing is sent.
			isEdit = true;
			updateHeadTitle("\u89c6\u529b\u6570\u636e",true,false,"\u5b8c\u6210",0);			
			setAllEdit(isEdit);	
		}	
	}
	
	/**
	 * True for a non-null, non-empty string. Callers trim first, so whitespace-only input counts
	 * as empty.
	 */
	private boolean isFilled(String inputstr){
		boolean filled = false;
		if(inputstr!=null&&!"".equals(inputstr)){
			filled=true;
		}else{
			filled=false;
		}
		return filled;
	}
	/**
	 * Field values are read at send time, so the edit uses whatever is on screen when the last
	 * upload reply arrives. The reply is routed to code 2.
	 */
	private void editEyedata(String userId,ArrayList<VoA02030202InExt> imgs) {
		VoA02030202In info = new VoA02030202In();
		info.setOptionDate(mine_eyedetail_date_tv.getText().toString().replace("\u9a8c\u5149\u65f6\u95f4\uff1a", "").trim());
		info.setLeftSph(eye_left_sph.getText().toString().trim());
		info.setLeftCylinder(eye_left_cylinder.getText().toString().trim());
		info.setLeftAxis(eye_left_axis.getText().toString().trim());
		info.setRightSph(eye_right_sph.getText().toString().trim());
		info.setRightCylinder(eye_right_cylinder.getText().toString().trim());
		info.setRightAxis(eye_right_axis.getText().toString().trim());
		info.setResourceList(imgs);
		info.setBusiType("E");
		info.setUserId(userId);
		info.setTestRecordId(eyebaseinfo.getTestRecordId());
		sendNetRequest("A02030202", JSON.toJSONString(info), 2);
		jumpDialog();
	}
	
	
	private void initviews(){
		// The label prefix added here is what onclickRightText and editEyedata strip off again.
		mine_eyedetail_date_tv.setText("\u9a8c\u5149\u65f6\u95f4\uff1a"+DateUtil.fromLineYMD(eyeDetailInfo.getAdviceDate()));
		eye_right_conclusion.setText(eyeDetailInfo.getRightResult());
		eye_left_conclusion.setText(eyeDetailInfo.getLeftResult());
		eye_right_sph.setText(eyeDetailInfo.getRightSph());
		eye_right_cylinder.setText(eyeDetailInfo.getRightCylinder());
		eye_right_axis.setText(eyeDetailInfo.getRightAxis());
		eye_left_sph.setText(eyeDetailInfo.getLeftSph());
		eye_left_cylinder.setText(eyeDetailInfo.getLeftCylinder());
		eye_left_axis.setText(eyeDetailInfo.getLeftAxis());	
	}
	
	
	//上传图片
	private void addImgs(){
		// Reset on every save so counts from an earlier save cannot trigger the edit.
		imgrequest = 0;
		imgresponse = 0;
		//验光单原始数据
		if(imgAdapter_ygdyssj!=null){
			// Each selected bitmap becomes one request, sent as jpg under the current user.
			eyeimgID_ys = new ArrayList<ImgRequestBean>();
			if(imgAdapter_ygdyssj.getBitList()!=null&&imgAdapter_ygdyssj.getBitList().size()>0){	
				for (int i = 0; i < imgAdapter_ygdyssj.getBitList().size(); i++) {					
					eyeimgID_ys.add(new ImgRequestBean(userId, imgAdapter_ygdyssj.getBitList().get(i),"jpg"));
				}			
			}
		}
		
		//角膜地形图
		if(imgAdapter_jmdxt!=null){
			eyeimgID_jm = new ArrayList<ImgRequestBean>();
			if(imgAdapter_jmdxt.getBitList()!=null&&imgAdapter_jmdxt.getBitList().size()>0){	
				for (int i = 0; i < imgAdapter_jmdxt.getBitList().size(); i++) {
					eyeimgID_jm.add(new ImgRequestBean(userId, imgAdapter_jmdxt.getBitList().get(i),"jpg"));
				}			
			}
		}

		//裂隙灯图
		if(imgAdapter_lxdt!=null){
			eyeimgID_lx = new ArrayList<ImgRequestBean>();
			if(imgAdapter_lxdt.getBitList()!=null&&imgAdapter_lxdt.getBitList().size()>0){	
				for (int i = 0; i < imgAdapter_lxdt.getBitList().size(); i++) {
					eyeimgID_lx.add(new ImgRequestBean(userId, imgAdapter_lxdt.getBitList().get(i),"jpg"));
				}			
			}
		}
		
		// Worked example: 2 pending images in the first category and 1 in the third give
		// imgrequest = 3, so the edit goes out after the third successful reply.
		if(eyeimgID_ys!=null&&eyeimgID_ys.size()>0){
			//验光单原始数据
			imgrequest+=eyeimgID_ys.size();
			for (int i = 0; i < eyeimgID_ys.size(); i++) {				
				// All uploads use the same endpoint; the reply code 11, 12 or 13 tells
				// parseImgResponse which category the new id belongs to.
				sendNetRequest("A01010209", JSON.toJSONString(eyeimgID_ys.get(i)), 11);					
			}							
		}		
		if(eyeimgID_jm!=null&&eyeimgID_jm.size()>0){
			//角膜地形图
			imgrequest+=eyeimgID_jm.size();
			for (int i = 0; i < eyeimgID_jm.size(); i++) {				
				sendNetRequest("A01010209", JSON.toJSONString(eyeimgID_jm.get(i)), 12);	
			}					
		}			
		if(eyeimgID_lx!=null&&eyeimgID_lx.size()>0){
			//裂隙灯图
			imgrequest+=eyeimgID_lx.size();
			for (int i = 0; i < eyeimgID_lx.size(); i++) {					
				sendNetRequest("A01010209", JSON.toJSONString(eyeimgID_lx.get(i)), 13);
			}						
		}
	}
	
	//上传图片返回处理，全部返回后提交修改
	@SuppressWarnings("unchecked")
	private void parseImgResponse(String resposeJson,int type){
		// Called once per upload reply, in whatever order the replies arrive.
		BaseJsEntity<ImgResponseBean> responseImg = BaseJsonParser.getBaseParser().parserDomain(resposeJson, ImgResponseBean.class);
		if (responseImg.getState()) {
			 ImgResponseBean imgbean = responseImg.getSingleDomain();
			 if(imgbean!=null){
				 imgresponse++;
				 // New images are recorded by the file id the server returns, while loaded ones
				 // are recorded by the name subStr takes from their URL.
				 resourceList.add(new VoA02030202InExt(imgbean.getFile().getFile_id(), type));				
			 }else{
				 closeLoading();
				 ToastUtils.showToast(context, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01");
			 }
			 // The edit request is sent only once the count of successful upload replies equals
			 // the number of uploads sent. A reply that fails its state check, or has no body, is
			 // not counted, so the edit is not sent for that save; the loading dialog is closed and
			 // the user told.
			 if(imgresponse==imgrequest){
				editEyedata(userId,resourceList);
			 }
		}else{
			closeLoading();
			ToastUtils.showToast(context, responseImg.getReturnMsg());
		}
	}
	
	/**
	 * 设置所有EditView编辑状态
	 */
	private void setAllEdit(boolean isedit) {
		// Each call asks for focus in turn, so after enabling, the last field, eye_left_axis,
		// holds it.
		setEditTextEditable(eye_right_sph, isedit);
		setEditTextEditable(eye_right_cylinder, isedit);
		setEditTextEditable(eye_right_axis, isedit);
		setEditTextEditable(eye_left_sph, isedit);
		setEditTextEditable(eye_left_cylinder, isedit);
		setEditTextEditable(eye_left_axis, isedit);
		// Edit mode shows the date icon and the editable image area, hides the read-only images
		// and blanks the conclusions. Leaving edit mode reverses this and restores the conclusions
		// from the last loaded record, if there is one.
		if(isedit){
			mine_eyedetail_date_icon.setVisibility(View.VISIBLE);
			mine_eyedetail_imgll.setVisibility(View.GONE);
			mine_eyedetail_imgll_ed.setVisibility(View.VISIBLE);
			eye_right_conclusion.setText("");
			eye_left_conclusion.setText("");
		}else{
			mine_eyedetail_date_icon.setVisibility(View.GONE);
			mine_eyedetail_imgll.setVisibility(View.VISIBLE);
			mine_eyedetail_imgll_ed.setVisibility(View.GONE);
			if(eyeDetailInfo!=null){
				eye_right_conclusion.setText(eyeDetailInfo.getRightResult());
				eye_left_conclusion.setText(eyeDetailInfo.getLeftResult());
			}
		}
	}

	/**
	 * 设置指定EditText可编辑
	 * @param editText
	 * @param value
	 */
	private void setEditTextEditable(EditText editText, boolean value) {
		if (value) {
			// Touch focus is what lets the user type in the field; without it, the text stays
			// read-only.
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
		} else {
			editText.setFocusableInTouchMode(false);
			editText.clearFocus();
		}
	}
	
	/**
	 * 选择日期
	 */
	private void showDateDialog() {
		// 默认值
		final Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January is 0 here.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.showDialog(this, year, month, day, false,
		    new DatePickerDialog.OnSelectDateSubmitListener() {
		
		      @Override
		      public void onSubmit(int year, int month, int day) {
		    	  String date = year+"-"+DateUtil.fillZero(month, day, "-");
				  // Today's date, with the month shifted to one-based to build the comparison
				  // string.
				  String nowdate = calendar.get(Calendar.YEAR)+"-"+DateUtil.fillZero(calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), "-");
					// The strings are compared character by character. A date after today is
					// rejected with a toast; today or an earlier date replaces the label text.
					if(date.compareTo(nowdate)>0){
						ToastUtils.showToast(context, getString(R.string.mine_eye_date_toast));
					}else{
						mine_eyedetail_date_tv.setText("\u9a8c\u5149\u65f6\u95f4\uff1a"+date);
					}
		      }
	    });
		
	}
}
