/*
 * Collects one eye-refraction record (the exam date plus sphere, cylinder and axis for each eye)
 * together with up to three rows of pictures, and saves it with the server. Pictures are handled
 * by three horizontal RecyclerView adapters, and onActivityResult passes picker results to the
 * adapter chosen by icontype. On save, onclickRightText checks the date and at least one complete
 * eye. With pictures present, addImgs uploads each one separately and parseImgResponse collects
 * the returned file ids, so addEyedata sends the record only after the last reply; without
 * pictures the record goes out at once. A successful save posts "Mine_Eye_refresh" and finishes
 * the screen.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.valvitro.app.bean.ImgRequestBean;
import com.valvitro.app.bean.ImgResponseBean;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.recylerUtil.MTLinearLayoutManager;
import com.valvitro.app.request.VoA02030202InExt;
import com.valvitro.app.request.VoA02030301In;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.view.DatePickerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class Mine_Eyedata_Add extends BaseActivity {

	Mine_Eyedata_Add context = this;

	private RelativeLayout mine_addeye_date_bg;
	private TextView mine_addeye_date_tv;
	
	private EditText eye_addright_sph;
	private EditText eye_addright_cylinder;
	private EditText eye_addright_axis;
	private EditText eye_addleft_sph;
	private EditText eye_addleft_cylinder;
	private EditText eye_addleft_axis;

	private ImageButton mine_head_leftback;
	private TextView headerText;
	private RelativeLayout mine_main_head;
	private TextView mine_head_right_tv;
	private ImageButton mine_head_right;
	
	private LinearLayout mine_eyedetail_lefteye;
	private LinearLayout mine_eyedetail_righteye;
	
	private RecyclerView mine_addeye_ygdyssj;
	private RecyclerView mine_addeye_jmdxt;
	private RecyclerView mine_addeye_lxdt;
	
	private MTLinearLayoutManager mHorizontalManager1;
    private MineEyeImageYSAdapter imgAdapter_ygdyssj;
    
    private MTLinearLayoutManager mHorizontalManager2;
    private MineEyeImageJMAdapter imgAdapter_jmdxt;
    
    private MTLinearLayoutManager mHorizontalManager3;
    private MineEyeImageLXAdapter imgAdapter_lxdt;
    
    /**
     * Public and static, so its value outlives this screen; onActivityResult routes each result by
     * whatever it holds at that moment, with 1, 2 and 3 standing for the three picture rows.
     */
    public static int icontype = 1;
    private ArrayList<ImgRequestBean> eyeimgID_ys;
    private ArrayList<ImgRequestBean> eyeimgID_jm;
    private ArrayList<ImgRequestBean> eyeimgID_lx;
    
    /**
     * imgrequest counts uploads sent and imgresponse counts successful upload replies parsed;
     * addImgs resets both at the start of each save.
     */
    private int imgrequest=0;
    private int imgresponse=0;
    
    /**
     * File ids from upload replies, each tagged with its row type 1, 2 or 3, handed to addEyedata
     * as the record's resources.
     */
    private ArrayList<VoA02030202InExt> resourceList;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.mine_eyedata_add_layout);

		updateHeadTitle("添加视力数据", true, false, "保存", 0);

		mine_addeye_date_bg = (RelativeLayout) findViewById(R.id.mine_addeye_date_bg);
		mine_addeye_date_tv = (TextView) findViewById(R.id.mine_addeye_date_tv);

		eye_addright_sph = (EditText) findViewById(R.id.eye_addright_sph);
		eye_addright_cylinder = (EditText) findViewById(R.id.eye_addright_cylinder);
		eye_addright_axis = (EditText) findViewById(R.id.eye_addright_axis);
		
		eye_addleft_sph = (EditText) findViewById(R.id.eye_addleft_sph);
		eye_addleft_cylinder = (EditText) findViewById(R.id.eye_addleft_cylinder);
		eye_addleft_axis = (EditText) findViewById(R.id.eye_addleft_axis);
		
		// This label ends in an ASCII colon, while the date picker writes the label with a
		// full-width colon followed by the date; onclickRightText and addEyedata each strip one of
		// the two forms.
		mine_addeye_date_tv.setText("验光时间:");
		
		
		// A layout manager can be attached to only one RecyclerView, so each row gets its own
		// instance, all set up the same way to scroll horizontally.
		mHorizontalManager1 = new MTLinearLayoutManager(context);
        mHorizontalManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalManager1.setMilliSecondPerInch(500f);
        
        mHorizontalManager2 = new MTLinearLayoutManager(context);
        mHorizontalManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalManager2.setMilliSecondPerInch(500f);
        
        mHorizontalManager3 = new MTLinearLayoutManager(context);
        mHorizontalManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalManager3.setMilliSecondPerInch(500f);
        
        
        mine_addeye_ygdyssj = (RecyclerView) findViewById(R.id.mine_addeye_ygdyssj);
        // Turning off saved state stops each RecyclerView from restoring its own view state on
        // recreation.
        mine_addeye_ygdyssj.setSaveEnabled(false);
        mine_addeye_ygdyssj.setLayoutManager(mHorizontalManager1);
        imgAdapter_ygdyssj = new MineEyeImageYSAdapter(context,mine_addeye_ygdyssj);
        mine_addeye_ygdyssj.setAdapter(imgAdapter_ygdyssj);
        
        mine_addeye_jmdxt = (RecyclerView) findViewById(R.id.mine_addeye_jmdxt);
        mine_addeye_jmdxt.setSaveEnabled(false);
        mine_addeye_jmdxt.setLayoutManager(mHorizontalManager2);
        imgAdapter_jmdxt = new MineEyeImageJMAdapter(context,mine_addeye_jmdxt);
        mine_addeye_jmdxt.setAdapter(imgAdapter_jmdxt);
        
        mine_addeye_lxdt = (RecyclerView) findViewById(R.id.mine_addeye_lxdt);
        mine_addeye_lxdt.setSaveEnabled(false);
        mine_addeye_lxdt.setLayoutManager(mHorizontalManager3);
        imgAdapter_lxdt = new MineEyeImageLXAdapter(context,mine_addeye_lxdt);
        mine_addeye_lxdt.setAdapter(imgAdapter_lxdt);
        // The adapters show a picture they can't decode through the image loader, as in Mine_Eyedata_Detail.
        imgAdapter_ygdyssj.setImageLoader(ImageLoader.getInstance());
        imgAdapter_jmdxt.setImageLoader(ImageLoader.getInstance());
        imgAdapter_lxdt.setImageLoader(ImageLoader.getInstance());
        
        
        
        

	}

	@Override
	public void setOnClickListener() {
		super.setOnClickListener();

		mine_addeye_date_bg.setOnClickListener(context);
		
	}
	private void setEditListen(EditText edittv){
		edittv.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String endstr = s.toString();
				    if(!endstr.contains("-")){
				    	endstr = "-"+endstr;
				    }
				}
			});	
		}
			
			
	@Override
	public void processLogic() {
		super.processLogic();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The value of icontype picks the adapter that gets the result; any value other than 1 to
        // 3 drops it, and an adapter not yet created is skipped.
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_addeye_date_bg:
			showDateDialog();
			break;

		default:
			break;
		}

	}

	@Override
	public void onclickRightText() {
		super.onclickRightText();
		// Before a date is picked the text is the ASCII-colon label alone, which this replace
		// empties, so isFilled fails; once a date is picked the text keeps the full-width label
		// and date, so it counts as filled.
		String date_tv=mine_addeye_date_tv.getText().toString().replace("验光时间:", "").trim();
		String left_s=eye_addleft_sph.getText().toString().trim();
		String left_c=eye_addleft_cylinder.getText().toString().trim();
		String left_a=eye_addleft_axis.getText().toString().trim();
		
		String right_s=eye_addright_sph.getText().toString().trim();
		String right_c=eye_addright_cylinder.getText().toString().trim();
		String right_a=eye_addright_axis.getText().toString().trim();
		
		if(isFilled(date_tv)){
			// An eye counts only when all three of its fields are non-empty, and one complete eye
			// is enough; the other eye's fields are still sent as typed, blank or not.
			if((isFilled(left_s)&&(isFilled(left_c))&&(isFilled(left_a)))||(isFilled(right_s)&&(isFilled(right_c))&&(isFilled(right_a)))){
				// The loading dialog opened here is closed by onSuccess, by onFail, or by
				// parseImgResponse when an upload reply fails.
				jumpDialog();
				// A picture in any of the three rows sends the save through the upload path;
				// otherwise the record goes out with a null resource list.
				if((imgAdapter_ygdyssj!=null&&imgAdapter_ygdyssj.getBitList()!=null&&imgAdapter_ygdyssj.getBitList().size()>0)
						||(imgAdapter_jmdxt!=null&&imgAdapter_jmdxt.getBitList()!=null&&imgAdapter_jmdxt.getBitList().size()>0)
						||(imgAdapter_lxdt!=null&&imgAdapter_lxdt.getBitList()!=null&&imgAdapter_lxdt.getBitList().size()>0)
						){
					addImgs();
				}else {
					
				
				addEyedata(userId,null);
				}
			}else {
				ToastUtils.showToast(context, "请完整填写验光数据！");
			}
		}else {
			ToastUtils.showToast(context, "请选择验光时间！");
		}
		
	}
	/**
	 * True for any non-null, non-empty string; callers trim whitespace before passing it in.
	 */
	private boolean isFilled(String inputstr){
		boolean filled=false;
		if(inputstr!=null&&!"".equals(inputstr)){
			filled=true;
		}
		return filled;
	}
	
	 private void addEyedata(String userId,ArrayList<VoA02030202InExt> imgs) {
			VoA02030301In info=new VoA02030301In();
			// Removes the full-width-colon label written by the date picker, leaving only the
			// date.
			info.setOptionDate(mine_addeye_date_tv.getText().toString().replace("验光时间：", "").trim());
			info.setLeftSph(eye_addleft_sph.getText().toString().trim());
			info.setLeftCylinder(eye_addleft_cylinder.getText().toString().trim());
			info.setLeftAxis(eye_addleft_axis.getText().toString().trim());
			info.setRightSph(eye_addright_sph.getText().toString().trim());
			info.setRightCylinder(eye_addright_cylinder.getText().toString().trim());
			info.setRightAxis(eye_addright_axis.getText().toString().trim());
			info.setResourceList(imgs);
			// Every record is sent with busiType "E" and request code 1, whose reply is handled in
			// case 1 of onSuccess.
			info.setBusiType("E");
			info.setUserId(userId);
			
			sendNetRequest("A02030301", JSON.toJSONString(info), 1);
		}
	private void addImgs(){
		// Each save attempt starts counting from zero with a fresh resourceList.
		imgrequest = 0;
		imgresponse = 0;
		resourceList=new ArrayList<VoA02030202InExt>();
		int i;
    	// Each row's pictures are wrapped into one upload request per picture, tagged with the
    	// user id and "jpg".
    	if (imgAdapter_ygdyssj!=null) {
    		eyeimgID_ys=new ArrayList<ImgRequestBean>();
    		if (imgAdapter_ygdyssj.getBitList()!=null&&imgAdapter_ygdyssj.getBitList().size()>0) {
				for(i=0;i<imgAdapter_ygdyssj.getBitList().size();i++){
					eyeimgID_ys.add(new ImgRequestBean(userId,imgAdapter_ygdyssj.getBitList().get(i),"jpg"));
				}
			}
		}
    	 if (imgAdapter_jmdxt!=null) {
    		 eyeimgID_jm=new ArrayList<ImgRequestBean>();
    		 if (imgAdapter_jmdxt.getBitList()!=null&&imgAdapter_jmdxt.getBitList().size()>0) {
				 for(i=0;i<imgAdapter_jmdxt.getBitList().size();i++){
						eyeimgID_jm.add(new ImgRequestBean(userId,imgAdapter_jmdxt.getBitList().get(i),"jpg"));
					}
			 }
		}
    	 if (imgAdapter_lxdt!=null) {
    		 eyeimgID_lx=new ArrayList<ImgRequestBean>();
    		 if (imgAdapter_lxdt.getBitList()!=null&&imgAdapter_lxdt.getBitList().size()>0) {
				 for(i=0;i<imgAdapter_lxdt.getBitList().size();i++){
						eyeimgID_lx.add(new ImgRequestBean(userId,imgAdapter_lxdt.getBitList().get(i),"jpg"));
					}
			 }
		}
		// Each row's count is added to imgrequest before its uploads go out, and request codes 11,
		// 12 and 13 tell onSuccess which row a reply belongs to. For example, three pictures in
		// the first row and one in the second make imgrequest 4, with three requests under code 11
		// and one under 12.
		if (eyeimgID_ys!=null&&eyeimgID_ys.size()>0) {
			imgrequest=imgrequest+eyeimgID_ys.size();
			for(i=0;i<eyeimgID_ys.size();i++){
				sendNetRequest("A01010209", JSON.toJSONString(eyeimgID_ys.get(i)), 11);
			}
		}
		if (eyeimgID_jm!=null&&eyeimgID_jm.size()>0) {
	    	 imgrequest=imgrequest+eyeimgID_jm.size();
			for(i=0;i<eyeimgID_jm.size();i++){
				sendNetRequest("A01010209", JSON.toJSONString(eyeimgID_jm.get(i)), 12);
			}
		}
		if (eyeimgID_lx!=null&&eyeimgID_lx.size()>0) {
			imgrequest=imgrequest+eyeimgID_lx.size();
			for(i=0;i<eyeimgID_lx.size();i++){
				sendNetRequest("A01010209", JSON.toJSONString(eyeimgID_lx.get(i)), 13);
			}
		}
	}
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		// Code 1 is the record save; codes 11 to 13 are picture uploads for rows 1 to 3, passed on
		// to parseImgResponse as type 1 to 3.
		switch (resposeCode) {
		case 1:
			if (resposeJson != null) {
				BaseJsEntity<String> responseMineinfo = BaseJsonParser
						.getBaseParser().parserDomain(resposeJson, String.class);
				// On success the dialog closes, the event lets a listening screen reload its data,
				// and this screen finishes; on failure the server's message is shown and the form
				// stays open for another try.
				if (responseMineinfo.getState()) {
					closeLoading();
					ToastUtils.showToast(context, "添加视力数据成功！");
					eventbus.post(new EventBusAction<>("Mine_Eye_refresh"));
					finish();
				}else {
					closeLoading();
					ToastUtils.showToast(context, responseMineinfo.getReturnMsg());
				}
			}
			break;
           case 11:
        	   if (resposeJson != null) {
   				parseImgResponse(resposeJson, 1);
           	   }
        	   break;
           case 12:
        	   if (resposeJson != null) {
      				parseImgResponse(resposeJson, 2);
              	   }
           	      break;
           case 13:
        	   if (resposeJson != null) {
      				parseImgResponse(resposeJson, 3);
              	   }      	   
			break;

		default:
			break;
		}
	}
	/**
	 * Records the uploaded file id together with its row type. When the replies counted so far
	 * equal the requests sent, the record is submitted. For example, with 2 and 1 images in two
	 * rows, the third successful reply triggers the save. A failed upload closes the loading dialog
	 * and says so; the record is not saved.
	 */
	private void parseImgResponse(String resposeJson,int type){
		BaseJsEntity<ImgResponseBean> responseImg = BaseJsonParser
				.getBaseParser().parserDomain(resposeJson, ImgResponseBean.class);
		if (responseImg.getState()) {
			ImgResponseBean imgbean=responseImg.getSingleDomain();
			if (imgbean!=null) {
				imgresponse++;
				resourceList.add(new VoA02030202InExt(imgbean.getFile().getFile_id(),type));
			}else {
				closeLoading();
				ToastUtils.showToast(context, "图片上传失败！");
			}
			if (imgresponse==imgrequest) {
				addEyedata(userId, resourceList);
			}
		}else {
			closeLoading();
			ToastUtils.showToast(context, responseImg.getReturnMsg());
		}
	}

	/**
	 * Only the loading dialog is closed here; pressing save again restarts uploads from scratch
	 * through addImgs.
	 */
	@Override
	public void onFail() {
		super.onFail();
		closeLoading();
	}

	/**
	 * The dialog opens at today's date; a picked date later than today is refused with a toast and
	 * leaves the label unchanged.
	 */
	private void showDateDialog() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog.showDialog(this, year, month, day, false,
				new DatePickerDialog.OnSelectDateSubmitListener() {

					@Override
					public void onSubmit(int year, int month, int day) {
						String date = year + "-"
								+ DateUtil.fillZero(month, day, "-");
						// Calendar months count from 0, so 1 is added for today, while the picked
						// month is used as given; both strings are built the same way and then
						// compared as text.
						String nowdate = calendar.get(Calendar.YEAR) 
								+ "-"
								+ DateUtil.fillZero(
										calendar.get(Calendar.MONTH) + 1,
										calendar.get(Calendar.DAY_OF_MONTH),
										"-");
						if(date.compareTo(nowdate)>0){
							ToastUtils.showToast(context, getString(R.string.mine_eye_date_toast));
						}else{
							mine_addeye_date_tv.setText("验光时间：" + date);
						}
						
					}
				});
	}
}
