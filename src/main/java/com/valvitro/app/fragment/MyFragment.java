/*
 * Drives the personal profile tab. It builds its view once, asks the server for the user's profile
 * summary when the tab resumes, and fills in the avatar, two completion labels and three counts
 * from the reply. Each row opens another screen for a logged-in user and the registration screen
 * otherwise. Changing the avatar runs as a chain: a camera shot or gallery pick is cropped,
 * Base64-encoded and uploaded as request 2. The returned file id is then submitted as request 3,
 * and success there reloads the profile as request 1. The isRefresh flag links the picker
 * callbacks to onResume so that coming back from the picker skips the usual reload.
 */
package com.valvitro.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.activity.Mine_Advice_Main;
import com.valvitro.app.activity.Mine_Eyedata_Main;
import com.valvitro.app.activity.Mine_Myinfo_main;
import com.valvitro.app.activity.Mine_Questionnaire_Main;
import com.valvitro.app.activity.MyCircleActivity;
import com.valvitro.app.activity.MyCollectionActivity;
import com.valvitro.app.activity.My_Setting;
import com.valvitro.app.activity.Plan_MyCare;
import com.valvitro.app.activity.QA_ZiXun;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.bean.ImgRequestBean;
import com.valvitro.app.bean.ImgResponseBean;
import com.valvitro.app.bean.MineBaseBean;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.VoA01020101In;
import com.valvitro.app.request.VoA01020301In;
import com.valvitro.app.utils.BitmapUtil;
import com.valvitro.app.utils.ContentResolverUtils;
import com.valvitro.app.utils.ImageCommUtils;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.PathUtils;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.view.CircleImageView;
import com.valvitro.app.view.CommonItemsDialog;
import com.valvitro.app.view.codebar.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 我
 */
public class MyFragment extends BaseFragment {
	private final String TAG=getClass().getName();
	private View fragView;
	private RelativeLayout head_back;
	private ImageButton mine_head_leftback,mine_head_right;
	private RelativeLayout head_mune;
	private TextView headerText,headerButton;
	private ImageView head_mune_ic;
	private RelativeLayout mine_main_head;// 我个人信息标题栏
	private RelativeLayout mine_main_ll_eyedata;
	private RelativeLayout mine_main_ll_myinfo;
	private RelativeLayout mine_main_ll_comm;
	private RelativeLayout mine_main_ll_advice;
	private RelativeLayout mine_main_ll_plan;
	private RelativeLayout mine_main_ll_2Dcode;
	private MineBaseBean mineinfo;
	private CircleImageView mine_main_icon;
	private TextView mine_main_tv2_eyedata,mine_main_tv2_myinfo;
	private TextView mine_main_evaluatenum_tv,mine_main_asknum_tv,mine_main_collectnum_tv;
	private LinearLayout mine_main_collectnum,mine_main_asknum,mine_main_evaluatenum;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * 文件流 拍照后或相册返回的图像文件流 上传
	 */
	private String headerBase64 = "";
	/**
	 * 文件编号
	 */
	private String headerFileID = "";
	/**
	 * onResume reads this and sets it back to true. It is set false just before the camera or
	 * gallery is launched, so the resume that follows the picker skips one profile reload.
	 */
	private boolean isRefresh = true;
	/**
	 * 头像上传和选择
	 */
	private CommonItemsDialog picChooseDialog;
	private String[] picChooseItem;
	/**
	 * Request codes that let onActivityResult tell a camera result (100) from a gallery result
	 * (102).
	 */
	private static final int CAMERA_WITH_DATA = 100;
	private static final int PHOTO_WITH_DATA = 102;
	private String headerLocalRUL;
	/**
	 * Fixed file that the camera writes its shot to. Each new photo overwrites the last one, and
	 * onActivityResult reads it back from this same path.
	 */
	private String mNewAvatarOriPath = PathUtils.getCachePath() + "/userheader.jpg";
	private String userId;//用户id
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		jumpDialog();
		View layout_main=null;
		// With no container there is nothing to attach to, so null is returned and no view is
		// built or bound.
		if(container==null){
			layout_main=null;
		}else{
			// The inflated view is cached and reused across onCreateView calls. If it still has
			// its old parent it must be detached first, or adding it to the new container would
			// fail because a view can have only one parent.
			if(fragView!=null){
				LogUtil.info(TAG, "view not null ..");
				ViewGroup vg=(ViewGroup) fragView.getParent();
				if(vg!=null){
					vg.removeView(fragView);
				}
				layout_main=fragView;
			}else{
				LogUtil.info(TAG, "view null ..");
				// Runs on the first creation only. The view is inflated without a parent, then
				// bound, wired and given its loader objects in that order, because
				// setOnClickListener and processLogic rely on the fields that init fills.
				fragView = inflater.inflate(R.layout.mine_personinfo_main_layout,null);
				layout_main=fragView;
				// Makes sure the first onResume after building the view loads the profile.
				isRefresh=true;
				init(layout_main);
				setOnClickListener();
				processLogic();
			}
		}
		return layout_main;
	}

	@Override
	public void onLoding() {
		
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	/**
	 * Finds the header bar's views inside the included header layout rather than in the whole
	 * page. It then sets the placeholder labels shown until setviews replaces them.
	 */
	public void init(View v) {
		super.init();
		mine_main_head = (RelativeLayout) v.findViewById(R.id.mine_main_head);
		head_back = (RelativeLayout) mine_main_head.findViewById(R.id.head_back);
		head_mune = (RelativeLayout) mine_main_head.findViewById(R.id.head_mune);
		headerText = (TextView) mine_main_head.findViewById(R.id.headerText);
		headerButton = (TextView) mine_main_head.findViewById(R.id.headerButton);
		head_mune_ic = (ImageView) mine_main_head.findViewById(R.id.head_mune_ic);
		
		mine_main_collectnum=(LinearLayout) v.findViewById(R.id.mine_main_collectnum);
		mine_main_asknum=(LinearLayout) v.findViewById(R.id.mine_main_asknum);
		mine_main_evaluatenum=(LinearLayout) v.findViewById(R.id.mine_main_evaluatenum);

		
		mine_main_ll_eyedata = (RelativeLayout) v.findViewById(R.id.mine_main_ll_eyedata);
		mine_main_ll_myinfo = (RelativeLayout) v.findViewById(R.id.mine_main_ll_myinfo);
		mine_main_ll_comm = (RelativeLayout) v.findViewById(R.id.mine_main_ll_comm);
		mine_main_ll_advice = (RelativeLayout) v.findViewById(R.id.mine_main_ll_advice);
		mine_main_ll_plan=(RelativeLayout) v.findViewById(R.id.mine_main_ll_plan);
		mine_main_ll_2Dcode=(RelativeLayout) v.findViewById(R.id.mine_main_ll_2Dcode);
		
		mine_main_icon = (CircleImageView) v.findViewById(R.id.mine_main_icon);
		
		mine_main_tv2_eyedata=(TextView) v.findViewById(R.id.mine_main_tv2_eyedata);
		mine_main_tv2_myinfo=(TextView) v.findViewById(R.id.mine_main_tv2_myinfo);

		mine_main_evaluatenum_tv=(TextView) v.findViewById(R.id.mine_main_evaluatenum_tv);
		mine_main_asknum_tv=(TextView) v.findViewById(R.id.mine_main_asknum_tv);
		mine_main_collectnum_tv=(TextView) v.findViewById(R.id.mine_main_collectnum_tv);
		
		headerText.setText("个人信息");
		// INVISIBLE rather than GONE keeps the back button's space, so the title stays where the
		// layout puts it.
		head_back.setVisibility(View.INVISIBLE);
		head_mune.setVisibility(View.VISIBLE);
		head_mune_ic.setImageResource(R.drawable.btn_setting);
		
		mine_main_tv2_eyedata.setText("未填写");
		mine_main_tv2_myinfo.setText("未完善");
	}
	@Override
	public void setOnClickListener() {
		super.setOnClickListener();
		head_mune.setOnClickListener(this);

		mine_main_ll_eyedata.setOnClickListener(this);
		mine_main_ll_comm.setOnClickListener(this);
		mine_main_ll_advice.setOnClickListener(this);
		mine_main_ll_plan.setOnClickListener(this);
		mine_main_ll_2Dcode.setOnClickListener(this);
		mine_main_ll_myinfo.setOnClickListener(this);
		mine_main_icon.setOnClickListener(this);

		mine_main_collectnum.setOnClickListener(this);
		mine_main_asknum.setOnClickListener(this);
		mine_main_evaluatenum.setOnClickListener(this);
	}
	@Override
	public void processLogic() {
		super.processLogic();
		// Cached for the upload, submit and event-driven reloads. onResume re-reads it before each
		// reload.
		userId=getMyLication().getUserInfo().getId();
		
		imageLoader = ImageLoader.getInstance();
		// Falls back to the default user icon when the avatar URL fails to load. It caches in
		// memory and on disk, and decodes as RGB_565, which uses two bytes per pixel and has no
		// alpha.
		imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_user_default).
				cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// An empty bean, so the profile row passes its null check even before any server reply has
		// arrived.
		mineinfo = new MineBaseBean();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume except the one right after the avatar picker. Letting that
		// reload run could redraw the icon from the stored URL over the local preview that
		// setUserHeader has just set.
		if(isRefresh){
			userId=getMyLication().getUserInfo().getId();
			getMyinfo(userId);
		}
		isRefresh=true;
	}
	@Override
	public <T> void onEventMainThread(EventBusAction<T> ebaction) {
		super.onEventMainThread(ebaction);
		// A refresh event reloads with the cached userId. The QR-code event only prints its
		// payload.
		if (ebaction.getFlagVariable().equals("Mine_Info_refresh")) {
			getMyinfo(userId);
		}else if(ebaction.getFlagVariable().equals("Mine_2dcode_info")){
			System.out.println(ebaction.getData().toString());
		}
	}
	@Override
	public MyApplication getMyLication() {
		// MYACTIVITY comes from the base class. The cast assumes the host's application object is
		// a MyApplication.
		return (MyApplication) MYACTIVITY.getApplication();
	}

	private void getMyinfo(String id) {
		// Sends request code 1, so the reply is handled by the first case of onSuccess.
		sendNetRequest("A01020101", JSON.toJSONString(new VoA01020101In("E", id)), 1);
	}
	/**
	 * A01010209 头像上传
	 * @param id
	 */
	private void upImgHeader(String id){
		jumpDialog();
		// Precondition: headerBase64 must already hold the encoded image. setUserHeader fills it
		// just before calling here.
		sendNetRequest("A01010209", JSON.toJSONString(new ImgRequestBean(id, headerBase64, "jpg")),2);
	}
	private void subImgHeader(String id){
		jumpDialog();
		// Uses the file id that the request 2 reply stored in headerFileID.
		sendNetRequest("A01020301", JSON.toJSONString(new VoA01020301In(id, headerFileID)),3);
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		BaseJsEntity<MineBaseBean> responseinfo;
		BaseJsEntity<ImgResponseBean> responseImg;
		BaseJsEntity<String> responseSubinfo;
		// The codes match the ones passed by getMyinfo (1), upImgHeader (2) and subImgHeader (3).
		switch (resposeCode) {
		case 1:
			responseinfo=BaseJsonParser.getBaseParser().parserDomain(resposeJson, MineBaseBean.class);
			if(responseinfo.getState()){
				// mineinfo is replaced before the null check. A successful reply with no domain
				// leaves it null, and the profile row then routes to registration even for a
				// logged-in user.
				mineinfo=responseinfo.getSingleDomain();
				if(mineinfo!=null){
					// Copies the avatar URL and real name into the application's user object, then
					// passes that object back together with the current login flag.
					getMyLication().getUserInfo().setHeaderUrl(mineinfo.getImgUrl());
					getMyLication().getUserInfo().setRealName(mineinfo.getRealName());
					getMyLication().setUserInfo(getMyLication().getUserInfo(), getMyLication().isLogin());
					
					setviews();
				}
			}
			break;
		case 2:
			if (resposeJson != null) {
				responseImg=BaseJsonParser.getBaseParser().parserDomain(resposeJson, ImgResponseBean.class);
				if(responseImg.getState()){
					ImgResponseBean imgbean=responseImg.getSingleDomain();
					if(imgbean!=null){
						headerFileID =imgbean.getFile().getFile_id();
						// The chain goes on to request 3 only when the upload reply holds a
						// non-empty file id. Otherwise the avatar change stops here with no
						// message.
						if(headerFileID!=null&&(!"".equals(headerFileID))){
							subImgHeader(userId);
						}
					}
				}
			}
			break;
		case 3:
			if (resposeJson != null) {
				responseSubinfo=BaseJsonParser.getBaseParser().parserDomain(resposeJson, String.class);
				if(responseSubinfo.getState()){
					// Reloads the profile, so request 1 redraws the icon from the server's new
					// URL.
					getMyinfo(userId);
					ToastUtils.showToast(MYACTIVITY, "头像修改成功！");
				}
			}
			break;
		default:
			break;
		}
		// Runs after every reply, whatever its code and whether or not it succeeded.
		closeLoading();
	}
	/**
	 * 展示数据
	 */
	private void setviews() {
		// Replaces any local preview with the image at the server's URL, or with the default icon
		// if loading fails.
		imageLoader.displayImage(mineinfo.getImgUrl(), mine_main_icon, imageOptions);
		
		// Only the exact string "Y" counts as filled. A null or any other value shows the
		// not-filled label.
		if("Y".equals(mineinfo.getVisionDataFlag())){
			mine_main_tv2_eyedata.setText("已填写");
		}else{
			mine_main_tv2_eyedata.setText("未填写");
		}
		if("Y".equals(mineinfo.getPersonInfoFlag())){
			mine_main_tv2_myinfo.setText("已完善");
		}else{
			mine_main_tv2_myinfo.setText("未完善");
		}
		
		// Appending "" turns each count into text for setText.
		mine_main_evaluatenum_tv.setText(mineinfo.getEvalNum()+"");
		mine_main_asknum_tv.setText(mineinfo.getConsultNum()+"");
		mine_main_collectnum_tv.setText(mineinfo.getFavoriteNum()+"");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.mine_main_icon: // 修改头像
			// Any tap on the avatar by a logged-out user goes to registration instead of the
			// picker.
			if(getMyLication().isLogin()){
				// The picker dialog is built lazily on the first tap and reused afterwards.
				if (picChooseDialog == null) {
					initPicChooseDialog();
				}
				picChooseDialog.show();
			}else{
				startActivity(RegisterActivity.class);
			}
			break;
		case R.id.head_mune:
			intent = new Intent(MYACTIVITY, My_Setting.class);
			// Opens settings with request code 18. onActivityResult has no case for 18, so its
			// result is not acted on there.
			startActivityForResult_check(intent, 18);
			break;
		case R.id.mine_main_evaluatenum: // 我的评估
			if(getMyLication().isLogin()){
				intent = new Intent(MYACTIVITY, Mine_Questionnaire_Main.class);
				startActivity_check(intent);
			}else{
				startActivity(RegisterActivity.class);
			}
			break;
		case R.id.mine_main_asknum: // 我的咨询
			if(getMyLication().isLogin()){
				intent = new Intent(MYACTIVITY, QA_ZiXun.class);
				startActivity_check(intent);
			}else{
				startActivity(RegisterActivity.class);
			}
			break;
		case R.id.mine_main_collectnum: // 我的收藏
			if(getMyLication().isLogin()){
				intent = new Intent(MYACTIVITY, MyCollectionActivity.class);
				startActivity_check(intent);
			}else{
				startActivity(RegisterActivity.class);
			}
			break;
		case R.id.mine_main_ll_eyedata: // 我的眼部数据
			if(getMyLication().isLogin()){
				intent = new Intent(MYACTIVITY, Mine_Eyedata_Main.class);
				startActivity_check(intent);
			}else{
				startActivity(RegisterActivity.class);
			}
			
			break;
		case R.id.mine_main_ll_myinfo: // 我的个人资料
			// Needs both a login and a profile bean. The bean's PersonInfoFlag is passed on as the
			// "isPerfect" extra.
			if(getMyLication().isLogin()&&mineinfo!=null){
				startActivity(Mine_Myinfo_main.class,"isPerfect",mineinfo.getPersonInfoFlag());
			}else{
				startActivity(RegisterActivity.class);
			}
			break;
		case R.id.mine_main_ll_comm: // 我的社区
			if(getMyLication().isLogin()){
				intent = new Intent(MYACTIVITY, MyCircleActivity.class);
				startActivity_check(intent);
			}else{
				startActivity(RegisterActivity.class);
			}

			break;
		case R.id.mine_main_ll_advice: // 我的随访建议
			if(getMyLication().isLogin()){
				intent = new Intent(MYACTIVITY, Mine_Advice_Main.class);
				startActivity_check(intent);
			}else{
				startActivity(RegisterActivity.class);
			}
			break;
		case R.id.mine_main_ll_plan: // 我的导航
			if(getMyLication().isLogin()){
				intent = new Intent(MYACTIVITY, Plan_MyCare.class);
				startActivity(intent);
			}else{
				startActivity(RegisterActivity.class);
			}
			break;
		case R.id.mine_main_ll_2Dcode: // 二维码识别
			if(getMyLication().isLogin()){
				intent = new Intent(MYACTIVITY, CaptureActivity.class);
				startActivity(intent);
			}else{
				startActivity(RegisterActivity.class);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 弹出框  选择本地相册  或者呼出相机 拍照
	 */
	private void initPicChooseDialog() {
		// The order of these labels sets the indexes the item click tests: 0 is the camera and 1
		// is the gallery.
		picChooseItem = new String[] {
				"拍照",
				"从相册选择",  };
		picChooseDialog = new CommonItemsDialog.Builder(getActivity())
				.setCancelable(false).setCancelableOnTouch(false)
				.setItems(picChooseItem)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setItemClick(new CommonItemsDialog.Builder.OnDialogItemClick() {
					@Override
					public void onClick(int which) {
						// Set before either launch. A later cancel in the camera or gallery still
						// skips one reload on return.
						isRefresh=false;
						if (which == 0) { // 打开系统相机拍照
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
							// EXTRA_OUTPUT makes the camera write the full photo to this file. The
							// camera case in onActivityResult therefore reads the file rather than
							// the returned intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mNewAvatarOriPath)));
							startActivityForResult(intent, CAMERA_WITH_DATA);

						} else if (which == 1) { // 从多媒体中读取
							// 系统常量， 启动相册程序的
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, PHOTO_WITH_DATA);
						}
					}
				}).create();

	}

	/*
	 * 在 startActivityForResult()中启动的Activity运行结束后，通过重载Activity的
	 * onActivityResult方法来返回到 caller的"事件ID"及专递的数据Data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the avatar unchanged.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		} else if (resultCode == Activity.RESULT_OK) { // 确切的回应
			// Results that are neither cancelled nor OK are ignored. Request codes other than 100
			// and 102 match no case.
			switch (requestCode) {
			case CAMERA_WITH_DATA: // 使用相机（拍照）
				// The photo is taken from the fixed output path, because the camera was told to
				// write there.
				setUserHeader(mNewAvatarOriPath);

				break;

			case PHOTO_WITH_DATA: // 从多媒体中读到了（内存卡）JPG文件
				if (data != null) {
					// The content URI is first resolved to a file path through the content
					// resolver.
					String imageFilePath = ContentResolverUtils.getRealPathFromUri(getActivity(), data.getData());
					if (!TextUtils.isEmpty(imageFilePath)) {
						setUserHeader(imageFilePath);
					} else {
						Uri uri = data.getData();
						// If that resolution gives an empty path, the URI's own path is tried
						// instead. With no URI at all, nothing happens.
						if (uri != null) {
							System.gc();
							String path = uri.getPath();
							setUserHeader(path);
						}
					}

				}
				break;
			}

		}
	}

	private void setUserHeader(String path) {
		headerLocalRUL = path;
		// Loads the image with 200 and 200 as its size arguments. If the result is not a usable
		// bitmap, nothing is uploaded and the icon stays as it was.
		Bitmap bitmap_temp = BitmapUtil.loadBitmapFromSDcard(path, 200, 200);
		if (BitmapUtil.isAvailableBitmap(bitmap_temp)) {
			bitmap_temp = BitmapUtil.cropCenter(bitmap_temp, false); // 方形截取，大小为图片的height*height
			// The encoding must come before upImgHeader, which sends whatever headerBase64 holds
			// at that moment.
			headerBase64 = ImageCommUtils.Bitmap2StrByBase64(bitmap_temp);
			upImgHeader(userId);
			// The rounded preview is shown right away, before the server confirms the upload. The
			// reload after request 3 later replaces it with the server's image.
			mine_main_icon.setImageBitmap(BitmapUtil.toRoundCorner(bitmap_temp, 90, false));
		}

	}
	
}
