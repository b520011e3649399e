/*
 * Lets the user view and edit a personal profile: name, sex, birthday, height and job, plus
 * school, class and guardian details when the job is the student value. processLogic creates an
 * empty working bean and builds the sex and job pick-lists. When online, it requests the profile
 * and the job dictionary. Every response returns through onSuccess, keyed by request code: 1 loads
 * the profile, 2 loads the job dictionary, 3 confirms a submit. The pickers write each choice into
 * the visible fields and into the shared myinfo bean, while jobID keeps the chosen job code.
 * Tapping the header's right text validates the form and submits; a successful submit updates and
 * persists the cached user info and closes the screen.
 */
package com.valvitro.app.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.R;
import com.valvitro.app.bean.DictInfoBean;
import com.valvitro.app.bean.DictListinfoBean;
import com.valvitro.app.bean.MineMyinfoBaseBean;
import com.valvitro.app.bean.MineRequestDictInfo;
import com.valvitro.app.bean.MineRequestInfo;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.LoginSharePreference;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.view.CommonListDialog;
import com.valvitro.app.view.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class Mine_Myinfo_main extends BaseActivity {
	Mine_Myinfo_main context=this;
	
	private	ImageButton mine_head_leftback,mine_head_right;
	private RelativeLayout mine_main_head,
	mine_myinfo_birthday_bg,mine_myinfo_sex_ll,mine_myinfo_job_ll;
	private LinearLayout job_student_ll;
	private TextView headerText,mine_head_right_tv,
	mine_myinfo_sex_value,mine_myinfo_birthday_value,mine_myinfo_job_value;
	
	private EditText mine_myinfo_name,mine_myinfo_taller,
	mine_myinfo_school,mine_myinfo_class,mine_myinfo_parents,mine_myinfo_telphone;
	
	private	ArrayList<DictInfoBean> sexLst,jobLst;
	private	CommonListDialog sexDialog,jobDialog;
	/**
	 * info holds the bean last built by submitMyinfo, which response 3 reads back. myinfo is the
	 * working profile: the load response replaces it, the dialogs edit it, and its job name
	 * decides which student rules apply.
	 */
	private MineMyinfoBaseBean	info,myinfo;
	
	@Override
	public void init() {
		super.init();
		
		setContentView(R.layout.mine_myinfo_main_layout);
		updateHeadTitle(getResources().getString(R.string.mine_edit_myinfo), true, false, "完成",0);
		
		mine_myinfo_birthday_bg=(RelativeLayout) findViewById(R.id.mine_myinfo_birthday_bg);
		mine_myinfo_sex_ll=(RelativeLayout) findViewById(R.id.mine_myinfo_sex_ll);
		mine_myinfo_job_ll=(RelativeLayout) findViewById(R.id.mine_myinfo_job_ll);
		job_student_ll=(LinearLayout) findViewById(R.id.job_student_ll);
		
		
		mine_myinfo_sex_value=(TextView) findViewById(R.id.mine_myinfo_sex_value);
		mine_myinfo_birthday_value=(TextView) findViewById(R.id.mine_myinfo_birthday_value);
		mine_myinfo_job_value=(TextView) findViewById(R.id.mine_myinfo_job_value);
		
		mine_myinfo_name=(EditText) findViewById(R.id.mine_myinfo_name);
		mine_myinfo_taller=(EditText) findViewById(R.id.mine_myinfo_taller);
		mine_myinfo_school=(EditText) findViewById(R.id.mine_myinfo_school);
		mine_myinfo_class=(EditText) findViewById(R.id.mine_myinfo_class);
		mine_myinfo_parents=(EditText) findViewById(R.id.mine_myinfo_parents);
		mine_myinfo_telphone=(EditText) findViewById(R.id.mine_myinfo_telphone);
		
		// The student block starts hidden; setviews or the job dialog shows it only when the job
		// name is the student value.
		job_student_ll.setVisibility(View.GONE);
		
		
	}
	
	@Override
	public void setOnClickListener() {
		super.setOnClickListener();
		mine_myinfo_birthday_bg.setOnClickListener(context);
		mine_myinfo_sex_ll.setOnClickListener(context);
		mine_myinfo_job_ll.setOnClickListener(context);
	}
	
	@Override
	public void processLogic() {
		super.processLogic();
		// myinfo starts as an empty bean so the dialogs can write into it before, or without, a
		// loaded profile; a successful load replaces it.
		myinfo=new MineMyinfoBaseBean();
		initSexDialog();
		// jobLst is still null here, so this first job dialog has no items; response 2 rebuilds
		// the dialog once the dictionary arrives.
		initJobDialog();
		// Without a connection nothing is requested and the form keeps its layout defaults.
		if(isNetworkConnected())
		{
			getMyinfo(userId);//获取个人信息
			getOccupation("EOccupationType");//获取职业信息
			jumpDialog();
		}
	}
	
	/**
	 * Holds the dictionary code of the chosen job. It stays empty until the user picks a job or
	 * response 2 matches the shown job name, and submitMyinfo sends it as the duty type.
	 */
	private	String jobID="";
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_myinfo_sex_ll://性别
			// The dialogs are already built in processLogic, so this rebuild only matters if that
			// step has not run.
			if(sexDialog==null)
				initSexDialog();
			sexDialog.show();
			break;
		case R.id.mine_myinfo_birthday_bg:
			showDateDialog();
			break;
		case R.id.mine_myinfo_job_ll://职业
			if(jobDialog==null)
				initJobDialog();
			jobDialog.show();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onclickRightText() {
		super.onclickRightText();
		String name=mine_myinfo_name.getText().toString().trim();
		String sex=mine_myinfo_sex_value.getText().toString().trim();
		String birthday=mine_myinfo_birthday_value.getText().toString().trim();
		String parents=mine_myinfo_parents.getText().toString().trim();
		String telphone=mine_myinfo_telphone.getText().toString().trim();
		String school=mine_myinfo_school.getText().toString().trim();
		String stuclass=mine_myinfo_class.getText().toString().trim();
		
		// Checks run in order and stop at the first missing value with a single toast; only a form
		// that passes every check reaches submitMyinfo.
		if(TextUtils.isEmpty(name))
			ToastUtils.showToast(context, "请填写姓名信息！");
		else if(TextUtils.isEmpty(sex))
			ToastUtils.showToast(context, "请填写性别信息！");
		else if(TextUtils.isEmpty(birthday))
			ToastUtils.showToast(context, "请填写生日信息！");
		else if(myinfo!=null&&!TextUtils.isEmpty(myinfo.getDutyType()))
		{
			// The student rules key on the job name held in myinfo, which comes from the loaded
			// profile or from the job dialog.
			if("学生".equals(myinfo.getDutyType()))
			{
				Calendar	calendar=Calendar.getInstance();
				int mCurrentYear = calendar.get(Calendar.YEAR);
				// Age is the current year minus the first four characters of the birthday, so
				// month and day are ignored. A birthday year 15 years back gives 15, below 16, so
				// the guardian name and phone become required as well.
				if((mCurrentYear-Integer.parseInt(birthday.substring(0, 4)))<16)
				{
						if(TextUtils.isEmpty(parents))
							ToastUtils.showToast(context, "您的年龄小于16周岁，请填写监护人姓名！");	
						else if(TextUtils.isEmpty(telphone))
							ToastUtils.showToast(context, "您的年龄小于16周岁，请填写监护人电话！");
						else if(TextUtils.isEmpty(school))
							ToastUtils.showToast(context, "您的年龄小于16周岁，请填写学校信息！");
						else if(TextUtils.isEmpty(stuclass))
							ToastUtils.showToast(context, "您的年龄小于16周岁，请填写班级信息！");
						else
							submitMyinfo(userId);//提交信息

						}else
					{
						// Students aged 16 or more by this count still need school and class.
						if(TextUtils.isEmpty(school))
							ToastUtils.showToast(context, "请填写学校信息！");
						else if(TextUtils.isEmpty(stuclass))
							ToastUtils.showToast(context, "请填写班级信息！");
						else
							submitMyinfo(userId);//提交信息
					}
				
			}else
			{
				// Other jobs need nothing beyond name, sex and birthday.
				submitMyinfo(userId);//提交信息
			}
		}else
			ToastUtils.showToast(context, "请填写选择职业！");
		
	}
	
	/**
	 * Returns true for a non-empty string and false for null or "".
	 */
	private boolean isFilled(String inputstr)
	{
		boolean	filled=true;
		if(inputstr==null||"".equals(inputstr))
			filled=false;
		return	filled;
	}
	
	private	void	getMyinfo(String userId)
	{
		String sendJson=JSON.toJSONString(new MineRequestInfo("E",userId));
		// Request code 1 routes the response to the profile branch of onSuccess.
		sendNetRequest("A01020402", sendJson, 1);
	}
	
	private	void	getOccupation(String dictCode)
	{
		String sendJson=JSON.toJSONString(new MineRequestDictInfo("E",dictCode));
		// Request code 2 routes the response to the job-dictionary branch of onSuccess.
		sendNetRequest("A01020401", sendJson, 2);
	}
	
	private	void	submitMyinfo(String userId)
	{
		// Builds a fresh bean from the form rather than editing myinfo, and keeps it in info so
		// response 3 can copy it into the cached user info.
		info=new MineMyinfoBaseBean();
		info.setUserId(userId);
		info.setBusiType("E");
		info.setRealName(mine_myinfo_name.getText().toString().trim());
		info.setSex(mine_myinfo_sex_value.getText().toString().trim());
		info.setBirthday(mine_myinfo_birthday_value.getText().toString().trim());
		String	taller=mine_myinfo_taller.getText().toString().trim();
		// Height stays unset when the field is empty.
		if(taller!=null&&!"".equals(taller))
			info.setHeight(Integer.parseInt(taller));
		// The job is sent as its dictionary code from jobID, not as the shown name.
		info.setDutyType(jobID);
		// Student fields are sent only when myinfo's job name is the student value; for other jobs
		// they stay unset in the bean.
		if("学生".equals(myinfo.getDutyType()))
		{
			info.setSchoolName(mine_myinfo_school.getText().toString().trim());
			info.setClassName(mine_myinfo_class.getText().toString().trim());
			info.setGuardianName(mine_myinfo_parents.getText().toString().trim());
			info.setGuardianMobile(mine_myinfo_telphone.getText().toString().trim());
		}
		String sendJson=JSON.toJSONString(info);
		sendNetRequest("A01020403", sendJson, 3);
	}
	
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		// Each branch parses the body into its own type. closeLoading runs after every code, even
		// when the parsed state is false.
		switch(resposeCode)
	        {
	            case 1:	//获取个人信息
	            	BaseJsEntity<MineMyinfoBaseBean> responseMineinfo = BaseJsonParser.getBaseParser().parserDomain(resposeJson, MineMyinfoBaseBean.class);
	            	if(responseMineinfo.getState()){
	            		// An empty body keeps the bean the dialogs write to.
	            		if(responseMineinfo.getSingleDomain()!=null)
	            		{
	            			// The loaded bean replaces the working one. Each field is then copied
	            			// into the application's user info, which is saved back with the
	            			// current login flag.
	            			myinfo=responseMineinfo.getSingleDomain();
	            			//保持用户信息
	            			getMyLication().getUserInfo().setBirthday(myinfo.getBirthday());//生日
	            			getMyLication().getUserInfo().setRealName(myinfo.getRealName());//真实姓名
	            			getMyLication().getUserInfo().setSex(myinfo.getSex());//性别
	            			getMyLication().getUserInfo().setHeight(myinfo.getHeight());//身高
	            			getMyLication().getUserInfo().setDutyType(myinfo.getDutyType());//职业类型
	            			getMyLication().getUserInfo().setSchoolName(myinfo.getSchoolName());//学校名称
	            			getMyLication().getUserInfo().setClassName(myinfo.getClassName());//班级名称
	            			getMyLication().getUserInfo().setGuardianName(myinfo.getGuardianName());//监护人姓名
	            			getMyLication().getUserInfo().setGuardianMobile(myinfo.getGuardianMobile());//监护人电话	            			
	            			getMyLication().setUserInfo(getMyLication().getUserInfo(), getMyLication().isLogin());
	            			
	            			// setviews refills the form, then an event with the Mine_Info_refresh
	            			// action is posted on the shared bus for its subscribers.
	            			setviews();
	            			eventbus.post(new EventBusAction("Mine_Info_refresh"));
	            		}
	            		
	            	}
                	break;
	            case 2:	//获取职业信息
	            	BaseJsEntity<DictListinfoBean> responseJobinfo = BaseJsonParser.getBaseParser().parserDomain(resposeJson, DictListinfoBean.class);
	            	if(responseJobinfo.getState()){
	            		// This local info shadows the field of the same name, which is why
	            		// response 3 reads the field through this.info.
	            		DictListinfoBean info=responseJobinfo.getSingleDomain();
	            		if(info!=null&&info.getDictItems()!=null&&info.getDictItems().size()>0)
	            		{
	            			jobLst=info.getDictItems();
	            			// This branch runs only while no job code is known yet. The code is then recovered
	            			// by matching the shown job name against the dictionary names. The
	            			// last matching item wins.
	            			if(!isFilled(jobID))
	            			{
	            				for(int i=0;i<jobLst.size();i++)
	    	            		{
	    	            			// The match needs response 1 to have filled the job label
	    	            			// already; if the dictionary arrives first, the label does not
	    	            			// yet hold the profile's job.
	    	            			if(mine_myinfo_job_value.getText().toString().trim().equals(jobLst.get(i).getDictUtemName()))
	    	            			{
	    	            				jobID=jobLst.get(i).getDictItemCode();
	    	            				getMyLication().getUserInfo().setDutyTypeID(jobID);
	    	            			}
	    	            		}
	            			}
	            			// Rebuilt so the dialog shows the newly loaded list, since the earlier
	            			// one was created with a null list.
	            			initJobDialog();
	            		}
	            	}
                	break;
	            case 3:	//提交信息
	            	BaseJsEntity<String> responseSubinfo = BaseJsonParser.getBaseParser().parserDomain(resposeJson, String.class);
	            	if(responseSubinfo.getState()){
	            			// The cache is updated from the submitted bean, not from the response.
	            			getMyLication().getUserInfo().setBirthday(this.info.getBirthday());//生日
	            			getMyLication().getUserInfo().setRealName(this.info.getRealName());//真实姓名
	            			getMyLication().getUserInfo().setSex(this.info.getSex());//性别
	            			getMyLication().getUserInfo().setHeight(this.info.getHeight());//身高
	            			getMyLication().getUserInfo().setDutyType(this.info.getDutyType());//职业类型
	            			getMyLication().getUserInfo().setSchoolName(this.info.getSchoolName());//学校名称
	            			getMyLication().getUserInfo().setClassName(this.info.getClassName());//班级名称
	            			getMyLication().getUserInfo().setGuardianName(this.info.getGuardianName());//监护人姓名
	            			getMyLication().getUserInfo().setGuardianMobile(this.info.getGuardianMobile());//监护人电话
	            			getMyLication().setUserInfo(getMyLication().getUserInfo(), getMyLication().isLogin());
	            			// Unlike response 1, this branch also writes the user info to
	            			// LoginSharePreference before closing the screen.
	            			LoginSharePreference.setUserInfo(getMyLication().getUserInfo());
	            			ToastUtils.showToast(context, "信息修改成功！");
	            			finish();
	            	}
                	break;
	            default:
	            	break;
	        }
		 closeLoading();
	}
	
	/**
	 * Pushes myinfo into the form and shows or hides the student block by job name. The student
	 * fields are refilled only when the block is shown, so a non-student profile leaves them as
	 * they were.
	 */
	private	void	setviews()
	{
		mine_myinfo_sex_value.setText(myinfo.getSex());//性别
    	mine_myinfo_birthday_value.setText(myinfo.getBirthday());//生日
    	mine_myinfo_name.setText(myinfo.getRealName());//姓名
    	mine_myinfo_taller.setText(myinfo.getHeight()+"");//身高
    	mine_myinfo_job_value.setText(myinfo.getDutyType());//职业
    	if("学生".equals(myinfo.getDutyType()))
    	{
    		job_student_ll.setVisibility(View.VISIBLE);
			mine_myinfo_school.setText(myinfo.getSchoolName());
			mine_myinfo_class.setText(myinfo.getClassName());
			mine_myinfo_parents.setText(myinfo.getGuardianName());
			mine_myinfo_telphone.setText(myinfo.getGuardianMobile());
		}else
		{
    		job_student_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sex items carry empty codes, so only the name is used. It goes both to the label and to
	 * myinfo, which means the sex sent on submit is the label text.
	 */
	private void initSexDialog() {
		sexLst=new ArrayList<DictInfoBean>();
		sexLst.add(new DictInfoBean("","男"));
		sexLst.add(new DictInfoBean("","女"));
		sexDialog = new CommonListDialog.Builder(this)
				.setCancelable(false)
				.setCancelableOnTouch(false)
				.setItems(sexLst)
				.setTitle(getString(R.string.mine_sex_modify))
				.setNegativeButton(R.string.mine_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setItemClick(
						new CommonListDialog.Builder.OnDialogItemClick() {
							@Override
							public void onClick(int which) {
								mine_myinfo_sex_value.setText(sexLst.get(which).getDictUtemName());
								myinfo.setSex(sexLst.get(which).getDictUtemName());
							}
						}).create();

	}
	
	private void initJobDialog() {
		// Reads jobLst when the dialog is built, so the dialog must be rebuilt whenever jobLst
		// changes, as response 2 does.
		jobDialog = new CommonListDialog.Builder(this)
				.setCancelable(false)
				.setCancelableOnTouch(false)
				.setItems(jobLst)
				.setTitle(getString(R.string.mine_job_modify))
				.setNegativeButton(R.string.mine_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setItemClick(
						new CommonListDialog.Builder.OnDialogItemClick() {
							@Override
							public void onClick(int which) {
								// A pick sets three values that must stay in step: the shown name,
								// jobID with the code that is submitted, and myinfo's job name
								// that validation and submit use for the student rules.
								mine_myinfo_job_value.setText(jobLst.get(which).getDictUtemName());
								
			            		jobID=jobLst.get(which).getDictItemCode();
			            		
			            		myinfo.setDutyType(jobLst.get(which).getDictUtemName());//修改JOB名称
								if("学生".equals(jobLst.get(which).getDictUtemName()))
						    		job_student_ll.setVisibility(View.VISIBLE);
								else
								{
									// Leaving the student job clears its four fields before hiding
									// them, so switching back to student starts from empty fields.
									mine_myinfo_school.setText("");
									mine_myinfo_class.setText("");
									mine_myinfo_parents.setText("");
									mine_myinfo_telphone.setText("");
						    		job_student_ll.setVisibility(View.GONE);
								}
								
							}
						}).create();

	}
	
	private void showDateDialog() {
		// The picker opens on today. The same Calendar is read again on submit, so "today" means
		// the moment the dialog opened.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.showDialog(this, year, month, day, false,
				new DatePickerDialog.OnSelectDateSubmitListener() {
					@Override
					public void onSubmit(int year, int month, int day) {
						String date = year + "-" + DateUtil.fillZero(month, day, "-");
						// Today's month adds one because Calendar.MONTH counts from zero. The two
						// strings are then compared character by character, which follows calendar
						// order only while both have the same width.
						final String nowdate = calendar.get(Calendar.YEAR) + "-"
								+ DateUtil.fillZero(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), "-");

						// a birthday later than today is rejected
						if (date.compareTo(nowdate) > 0) {
							ToastUtils.showToast(context,
									context.getString(R.string.mine_eye_date_toast));
						} else {
							// Only an accepted date reaches the label that onclickRightText
							// validates and submitMyinfo sends.
							mine_myinfo_birthday_value.setText(date);
						}
					}
				});
	}
}
