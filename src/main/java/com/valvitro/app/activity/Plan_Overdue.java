/*
 * Shows one product's expiry-reminder plan and lets the user add one. onCreate and onNewIntent
 * read a PlanListBean and an add flag from the intent. If a saved plan of that type already
 * exists, they switch to view mode, and they fill the countdown text and ring from the bean. In
 * add mode, confirming the reminder dialog either submits listBean alone or, for the two lens
 * overdue types, builds a lens plan, companion plans and a five-step follow-up schedule in addAll.
 * onSuccess saves the submitted beans locally once the return code is "Y" and opens Plan_MyCare to
 * refresh; listBean is shared by every step and must be set before any click.
 */
package com.valvitro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.PlanProductBean;
import com.valvitro.app.bean.Plan_Type;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.request.BaseOutVo;
import com.valvitro.app.utils.Constant;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.view.CommonItemsDialog;
import com.valvitro.app.view.DatePickerDialog;
import com.valvitro.app.view.JumpDialog;
import com.selsavex.customview.view.JiaRoundRing;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity with two modes chosen by isAddPlan: add mode shows the add-plan panel, and view mode
 * shows the countdown ring and the add-product icon.
 */
public class Plan_Overdue extends BaseActivity {
	@ViewInject(R.id.head_mune_ic)
	private ImageView head_mune_ic;

	@ViewInject(R.id.plan_overdue_title_tishi)
	private TextView plan_overdue_title_tishi;
	@ViewInject(R.id.plan_overtime_add_ll)
	private LinearLayout plan_overtime_add_ll;
	@ViewInject(R.id.plan_overtime_add_plan_ll)
	private LinearLayout plan_overtime_add_plan_ll;
	@ViewInject(R.id.plan_overtime_status_iv)
	private ImageView plan_overtime_status_iv;
	@ViewInject(R.id.plan_overtime_add_status_iv)
	private ImageView plan_overtime_add_status_iv;
	@ViewInject(R.id.plan_overtime_count)
	private TextView plan_overtime_count;
	@ViewInject(R.id.plan_overtime_status_tv)
	private TextView plan_overtime_status_tv;
	@ViewInject(R.id.plan_overtime_pr)
	private JiaRoundRing plan_overtime_pr;

	/**
	 * Plan types last listed by addPro; the item index chosen in its dialog indexes this list, so
	 * both must come from the same query.
	 */
	private List<Plan_Type> queryPlan_type;
	private String overtime_name;
	/**
	 * Lens plan and companion beans that addAll builds and onSuccess saves; they stay null until
	 * addAll has run.
	 */
	private PlanListBean listBean_add;
	private PlanListBean hulilistBean, yanjingistBean;
	/**
	 * Plan currently shown. It is set from the intent, replaced by a stored plan when one exists,
	 * and rebuilt by addOverdue when a new type is picked.
	 */
	private  PlanListBean listBean;
	/**
	 * Product record that addAll fills with follow-up dates; onSuccess completes and stores it.
	 */
	private PlanProductBean productBean;
	private boolean isAddPlan;
	/**
	 * Type ID of the shown plan, captured at startup so onSuccess knows whether the companion
	 * beans belong to the submission.
	 */
	private String planTypeId;
	private JumpDialog jumpDialog;
	/**
	 * Four consecutive codes, 1 through 4.
	 */
	protected static final int CHALLENGE_MILLISECOUND = 1;

	protected static final int CHALLENGE_SECOND = CHALLENGE_MILLISECOUND + 1;
	protected static final int CHALLENGE_MINUTE = CHALLENGE_SECOND + 1;
	protected static final int CHALLENGE_END = CHALLENGE_MINUTE + 1;

	@OnClick(value = { R.id.plan_overtime_add_status_iv,
			R.id.plan_overdue_add_iv,R.id.plan_overdue_add_plan,
			R.id.head_back })
	private void plan_overtime_click(View v) {
		// Both add icons open the same type picker; the add-plan button starts the reminder
		// dialog.
		switch (v.getId()) {
			case R.id.plan_overtime_add_status_iv:
				addPro();
				break;
			case R.id.plan_overdue_add_iv:
			addPro();
			break;
		case R.id.plan_overdue_add_plan:
			// For the two lens overdue types, a stored product for this user blocks adding
			// another, so the product lookup comes first.
			if (Constant.OK_OVERDUE_ID.equals(listBean.getPlanTypeId())
					|| Constant.RGP_OVERDUE_ID.equals(listBean.getPlanTypeId())) {
				List<PlanProductBean> productBean = PlanDbUtils.queryProduct(
						this, getMyLication().getUserInfo().getId());

				if (productBean.size() == 0) {
					jump_overdue_Dialog();
				} else {
					PlanProductBean planProductBean = productBean.get(0);

					// A stored product without a name gets a toast chosen by the current type; one
					// with a name gets a toast quoting it.
					if(TextUtils.isEmpty(planProductBean.getProduct_name())){
						if(Constant.OK_OVERDUE_ID.equals(listBean.getPlanTypeId())){
							showToast("当前已有RGP镜产品");
						}else{
							showToast("当前已有塑形镜产品");
						}
						return;
					}
					showToast("当前已有" + planProductBean.getProduct_name()
							+ "产品");
				}

			} else {
				jump_overdue_Dialog();
			}
			break;

		default:
			break;
		}
	}
	private CommonItemsDialog typeDialog;

	private void addPro() {
				// The argument "3" filters the plan types, and the resulting order fixes which
				// name sits at each dialog index.
				queryPlan_type = PlanDbUtils.queryPlan_type(this, "3");
				String[] typeItem = null;
				// countall is fixed at 1, so the first case builds the item list from every
				// queried type.
				int countall = 1;
				switch (countall) {
				case 1:
					typeItem = new String[queryPlan_type.size()];
					for (int i = 0; i < queryPlan_type.size(); i++) {
						typeItem[i] = queryPlan_type.get(i).getPlan_name();
					}

					break;
				case 2:
					List<Plan_Type> queryPlan_type_copy = new ArrayList<Plan_Type>();
					for (int i = 0; i < queryPlan_type.size(); i++) {
						if(!(queryPlan_type.get(i).getPlan_id().equals(Constant.OK_OVERDUE_ID)||queryPlan_type.get(i).getPlan_id().equals(Constant.RGP_OVERDUE_ID))){
							queryPlan_type_copy.add(queryPlan_type.get(i));
						}
					}
					
					queryPlan_type = queryPlan_type_copy;
					
					typeItem = new String[queryPlan_type.size()];
					for (int i = 0; i < queryPlan_type.size(); i++) {
						typeItem[i] = queryPlan_type.get(i).getPlan_name();
					}
					break;
				default:
					break;
				}

				typeDialog = new CommonItemsDialog.Builder(this)
						.setCancelable(false)
						.setCancelableOnTouch(false)
						.setItems(typeItem)
						.setTitle("添加产品")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setItemClick(
								new CommonItemsDialog.Builder.OnDialogItemClick() {
									@Override
									public void onClick(int which) {
											// which is the tapped index in typeItem, equal to the
											// index into queryPlan_type because both were filled
											// in the same loop.
											addOverdue(false,which,null);
										typeDialog.dismiss();
									}
								}).create();
				typeDialog.show();
	}

	/**
	 * Opens a date picker starting at today and writes the picked date into editText only if it
	 * passes two checks; planExeData is the product's lifetime to compare against.
	 */
	private void showDateDialog(final EditText editText, final int planExeData) {
		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog.showDialog(Plan_Overdue.this, year, monthOfYear,
				dayOfMonth, false, new DatePickerDialog.OnSelectDateSubmitListener() {

					@Override
					public void onSubmit(int year, int monthOfYear,
							int dayOfMonth) {
						// Picked date formatted as year-month-day, with DateUtil.fillZero joining
						// the month and day parts.
						String date = new StringBuilder().append(year)
								.append("-")
								.append(DateUtil.fillZero(monthOfYear, dayOfMonth, "-"))
								.toString();

						
						// Today's date built the same way; Calendar.MONTH is zero-based, hence the
						// +1.
						String nowdate = new StringBuilder()
							.append(calendar.get(Calendar.YEAR))
							.append("-")
							.append(DateUtil.fillZero((calendar
									.get(Calendar.MONTH) + 1), calendar
									.get(Calendar.DAY_OF_MONTH), "-"))
							.toString();
						// First rejects a date whose count from DateUtil.from_bijiao_count against
						// today reaches planExeData, then rejects dates after today. String
						// comparison orders year-month-day dates correctly only while month and
						// day have fixed width. Either rejection clears the field, so the confirm
						// button's empty check stops the submit.
						if(DateUtil.from_bijiao_count(date, nowdate)>=planExeData){
							showToast("选择的日期大于产品过期日期");
							editText.setText("");
						}else if (date.compareTo(nowdate) > 0) {

							showToast(getString(R.string.mine_eye_date_toast));
							editText.setText("");
						} else {
							editText.setText(date);
						}
					}
				});

	}
	/**
	 * Builds the reminder dialog. The start-date field opens the checked date picker, and confirm
	 * requires both fields to be non-empty before calling addOverdue with the chosen start date.
	 */
	private void jump_overdue_Dialog() {
		View dialogView = View.inflate(this,
				R.layout.plan_overdue_dialog_layout, null);
		final EditText plan_overdue_input_time = (EditText) dialogView
				.findViewById(R.id.plan_overdue_input_time);
		final EditText plan_overdue_qidong_time = (EditText) dialogView
				.findViewById(R.id.plan_overdue_qidong_time);
		Button jump_dialog_sure = (Button) dialogView.findViewById(R.id.jump_dialog_sure);
		Button jump_dialog_cancel = (Button) dialogView.findViewById(R.id.jump_dialog_cancel);
		
		plan_overdue_qidong_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// planTime must parse as an integer, or Integer.valueOf throws
				// NumberFormatException.
				showDateDialog(plan_overdue_qidong_time,Integer.valueOf(listBean.getPlanTime()));
			}
		});
		
		jump_dialog_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String plan_overdue_input_time_value = plan_overdue_input_time.getText().toString();
				String plan_overdue_qidong_time_value = plan_overdue_qidong_time.getText().toString();
				if(TextUtils.isEmpty(plan_overdue_input_time_value)){
					showToast("请输入提醒天数");
					return;
				}
				
				if(TextUtils.isEmpty(plan_overdue_qidong_time_value)){
					showToast("请选择启动日期");
					return;
				}
					
					// The index argument is ignored when isAdd is true; only the start date is
					// passed on.
					addOverdue(true,0,plan_overdue_qidong_time_value);
					// jumpDialog is assigned at the end of this method, before either button can
					// be tapped.
					jumpDialog.dismiss();
			}
		});
		
		jump_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpDialog.dismiss();
			}
		});
		jumpDialog = new JumpDialog(this, dialogView);
		jumpDialog.show();
	}
	
	  /**
	   * Builds the full set submitted for a lens overdue plan: the lens plan matching planTypeId,
	   * the current listBean, three companion plans and five follow-up plans, then sends them
	   * together.
	   */
	  private void addAll(String planTypeId){
	    	Plan_Type plan_Type_add = null;
	    	Plan_Type plan_Type_huil = null;	
	    	Plan_Type plan_Type_yanjinghe = null;
	    	Plan_Type plan_Type_danbai = null;
	    	// null lists every plan type. Each of the four wanted types must be present, or its
	    	// variable stays null and the setters below throw.
	    	List<Plan_Type> queryPlan_list = PlanDbUtils.queryPlan_type(this, null);
	    	for (Plan_Type plan_Type : queryPlan_list) {
				// The else-if chain lets one type fill only one slot, with planTypeId checked
				// first.
				if(planTypeId.equals(plan_Type.getPlan_id())){
					plan_Type_add = plan_Type;
				}else if("db809da94b444832afdb80d3c6fdf8b1".equals(plan_Type.getPlan_id())){
					plan_Type_huil = plan_Type;
				}else if("4bf0729765b245cab9056fc6f2f39158".equals(plan_Type.getPlan_id())){
					plan_Type_yanjinghe = plan_Type;
				}else if("0149a7ec3ffc473089ac1eae7330b95c".equals(plan_Type.getPlan_id())){
					plan_Type_danbai = plan_Type;
				}
			}

	    	listBean_add = new PlanListBean();
			listBean_add.setPlanTypeId(plan_Type_add.getPlan_id());
			listBean_add.setPlanTypeName(plan_Type_add.getPlan_name());
			listBean_add.setPlanType(plan_Type_add.getSts());
			// Creation time is the current epoch milliseconds as a string.
			listBean_add.setCreateTime(System.currentTimeMillis()+"");
			// The wear plan's execute time is its hours (2 by default), not a timestamp like its siblings.
			listBean_add.setPlanExeTime("2");
			listBean_add.setPlanDefineItemId(plan_Type_add.getPlan_item_id());
			listBean_add.setCatalog(plan_Type_add.getPlan_type());
			listBean_add.setUser_id(getMyLication().getUserInfo().getId());
			listBean_add.setPlanCode(plan_Type_add.getPlan_code());
			listBean_add.setPlanduiYingItemId(plan_Type_add.getPlan_duiying_item_id());
			
			
			
			hulilistBean = new PlanListBean();
			yanjingistBean = new PlanListBean();
			PlanListBean danbailistBean = new PlanListBean();
			hulilistBean.setPlanTypeId(plan_Type_huil.getPlan_id());
			hulilistBean.setPlanTypeName(plan_Type_huil.getPlan_name());
			hulilistBean.setPlanType(plan_Type_huil.getSts());
			hulilistBean.setCreateTime(System.currentTimeMillis()+"");
			// Care and box plans start counting from now, with their lengths taken from the type's
			// plan_exe_data.
			hulilistBean.setPlanExeTime(System.currentTimeMillis()+"");
			hulilistBean.setPlanTime(plan_Type_huil.getPlan_exe_data());
			hulilistBean.setPlanDefineItemId(plan_Type_huil.getPlan_item_id());
			hulilistBean.setCatalog(plan_Type_huil.getPlan_type());
			hulilistBean.setUser_id(getMyLication().getUserInfo().getId());
			hulilistBean.setPlanCode(plan_Type_huil.getPlan_code());
			
			yanjingistBean.setPlanTypeId(plan_Type_yanjinghe.getPlan_id());
			yanjingistBean.setPlanTypeName(plan_Type_yanjinghe.getPlan_name());
			yanjingistBean.setPlanType(plan_Type_yanjinghe.getSts());
			yanjingistBean.setCreateTime(System.currentTimeMillis()+"");
			yanjingistBean.setPlanExeTime(System.currentTimeMillis()+"");
			yanjingistBean.setPlanDefineItemId(plan_Type_yanjinghe.getPlan_item_id());
			yanjingistBean.setPlanTime(plan_Type_yanjinghe.getPlan_exe_data());
			yanjingistBean.setCatalog(plan_Type_yanjinghe.getPlan_type());
			yanjingistBean.setUser_id(getMyLication().getUserInfo().getId());
			yanjingistBean.setPlanCode(plan_Type_yanjinghe.getPlan_code());
			
			danbailistBean.setPlanTypeId(plan_Type_danbai.getPlan_id());
			danbailistBean.setPlanTypeName(plan_Type_danbai.getPlan_name());
			danbailistBean.setPlanType(plan_Type_danbai.getSts());
			danbailistBean.setCreateTime(System.currentTimeMillis()+"");
			// This companion's execute time is today's date string, not a millisecond value.
			danbailistBean.setPlanExeTime(DateUtil.fromDangQian_YMD(System.currentTimeMillis()));
			danbailistBean.setPlanDefineItemId(plan_Type_danbai.getPlan_item_id());
			danbailistBean.setCatalog(plan_Type_danbai.getPlan_type());
			danbailistBean.setUser_id(getMyLication().getUserInfo().getId());
			danbailistBean.setPlanCode(plan_Type_danbai.getPlan_code());
			
			// List order: lens plan, overdue plan, care, box, third companion, then the follow-up
			// plans the loop appends.
			List<PlanListBean> planListBeans = new ArrayList<PlanListBean>();
			
			planListBeans.add(listBean_add);
			
			planListBeans.add(listBean);
			planListBeans.add(hulilistBean);
			planListBeans.add(yanjingistBean);
			planListBeans.add(danbailistBean);
			
			 // Its creation date is today; the loop below also writes each follow-up date into it.
			 productBean = new PlanProductBean();
			 productBean.setProduct_create_time(DateUtil.fromDangQian_YMD(System.currentTimeMillis()));
			 
			 // The follow-up type is read once and copied into all five beans.
			 Plan_Type queryPlan_fuzhen = PlanDbUtils.queryPlan_typeId(this, Plan_FuZhen.PLAN_FUZHEN_ID);
			//复诊计划
			for (int i = 0; i < 5; i++) {
				PlanListBean listBean_fuzhe = new PlanListBean();
				listBean_fuzhe.setPlanTypeId(queryPlan_fuzhen.getPlan_id());
				listBean_fuzhe.setPlanTypeName(queryPlan_fuzhen.getPlan_name());
				listBean_fuzhe.setPlanType(queryPlan_fuzhen.getSts());
				listBean_fuzhe.setCreateTime(System.currentTimeMillis()+"");
				listBean_fuzhe.setCatalog(queryPlan_fuzhen.getPlan_type());
				listBean_fuzhe.setUser_id(getMyLication().getUserInfo().getId());
				listBean_fuzhe.setPlanCode(queryPlan_fuzhen.getPlan_code());
				
				long now = System.currentTimeMillis();
				
				String addDayAfter;
				// 86,400,000 ms, which still fits in an int.
				long one_day = 1000*60*60*24*1;
				// Each step builds on the previous one: day 2, then day 2+7=9, then day 9 plus one
				// month, then plus three months, then plus six. Starting on day 0, the follow-ups
				// fall at day 2, day 9, about day 39, about four months plus nine days, and about
				// ten months plus nine days.
				if(i == 0){
					addDayAfter = DateUtil.addDayAfter(now+"", 2);
					listBean_fuzhe.setPlanExeTime(addDayAfter);
					listBean_fuzhe.setPlanDefineItemId(Plan_FuZhen.SECOND);
					productBean.setProduct_fuzhen_second_time(addDayAfter);
				}else if(i == 1){
					addDayAfter = DateUtil.addDayAfter(now+2*one_day+"", 7);
					listBean_fuzhe.setPlanExeTime(addDayAfter);
					listBean_fuzhe.setPlanDefineItemId(Plan_FuZhen.WEEK);
					productBean.setProduct_fuzhen_week_time(addDayAfter);
				}else if(i == 2){
					
					addDayAfter = DateUtil.addMonthAfter(now+one_day*9+"", 1);
					listBean_fuzhe.setPlanDefineItemId(Plan_FuZhen.MONTH);
					listBean_fuzhe.setPlanExeTime(addDayAfter);
					productBean.setProduct_fuzhen_month_time(addDayAfter);
				}else if(i == 3){

					// The half-year date repeats the month step as a millisecond value and adds
					// three months to it.
					long add_time = DateUtil.addMonthAfter_long(now+one_day*9+"", 1);
					addDayAfter = DateUtil.addMonthAfter(add_time+"", 3);
					listBean_fuzhe.setPlanDefineItemId(Plan_FuZhen.HALFYEAR);
					listBean_fuzhe.setPlanExeTime(addDayAfter);
					productBean.setProduct_fuzhen_halfyear_time(addDayAfter);
				}else if(i == 4){
					// The one-year date chains month additions of 1, 3 and 6 from day 9.
					long add_time = DateUtil.addMonthAfter_long(now+one_day*9+"", 1);
					add_time = DateUtil.addMonthAfter_long(add_time+"", 3);
					addDayAfter = DateUtil.addMonthAfter(add_time+"", 6);
					listBean_fuzhe.setPlanDefineItemId(Plan_FuZhen.ONEYEAR);
					listBean_fuzhe.setPlanExeTime(addDayAfter);
					productBean.setProduct_fuzhen_oneyear_time(addDayAfter);
				}
				planListBeans.add(listBean_fuzhe);
			}
			
			// The null bean and true flag select the list form; onSuccess saves the beans built
			// above on success.
			add_exePlan(null, true,planListBeans);
			
	    }
 
	
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode) {
		case 2193:
			BaseOutVo outVo = JsonUtils.fromJson(resposeJson, BaseOutVo.class);
			// planTypeId decides which set was sent: the lens overdue types went through addAll,
			// and the rest sent listBean alone.
			if(Constant.OK_OVERDUE_ID.equals(planTypeId)||Constant.RGP_OVERDUE_ID.equals(planTypeId)){
				if ("Y".equals(outVo.getReturnCode())) {
					// The lens plan, the overdue plan and the care-solution and lens-box companions
					// built in addAll are saved locally, as the plan list's sync saves them.
					PlanDbUtils.savePlanListBean(this, listBean_add);
					PlanDbUtils.savePlanListBean(this, listBean);
					PlanDbUtils.savePlanListBean(this, hulilistBean);
					PlanDbUtils.savePlanListBean(this, yanjingistBean);
					
					// Product type is 1 for one lens overdue type and 2 for the other.
					if(Constant.OK_OVERDUE_ID.equals(planTypeId)){
						productBean.setProduct_type("1");
					}else if(Constant.RGP_OVERDUE_ID.equals(planTypeId)){
						productBean.setProduct_type("2");
					}
					productBean.setProduct_name(listBean_add.getPlanTypeName());
					// Start date is today, in the same format as the creation date set in addAll.
					productBean.setProduct_start_time( DateUtil.fromDangQian_YMD(System.currentTimeMillis()));
					productBean.setUser_id(getMyLication().getUserInfo().getId());
					PlanDbUtils.addProduct(this, productBean);
					// isRefresh tells Plan_MyCare to reload; both branches do the same.
					Intent intent = new Intent(this, Plan_MyCare.class);
					intent.putExtra("isRefresh", true);
					startActivity(intent);
				} else {
					// On any other return code the message is shown and nothing is stored.
					showToast(outVo.getReturnMsg() + "");
				}
			}else{
				if ("Y".equals(outVo.getReturnCode())) {
					PlanDbUtils.savePlanListBean(this, listBean);
					Intent intent = new Intent(this, Plan_MyCare.class);
					intent.putExtra("isRefresh", true);
					startActivity(intent);
				} else {
					showToast(outVo.getReturnMsg() + "");
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * With isAdd true, submits listBean using qiDongData as its start. With isAdd false, turns the
	 * picked type at index which into a new bean and reopens this activity to show it.
	 */
	private void addOverdue(boolean isAdd,int which,String qiDongData) {
		if(isAdd){
			// Creation time becomes now and execute time becomes the chosen start date,
			// overwriting any values from the intent.
			listBean.setCreateTime(System.currentTimeMillis()+"");
			listBean.setPlanExeTime(qiDongData);

			if(Constant.OK_OVERDUE_ID.equals(listBean.getPlanTypeId())){
				addAll(Constant.OK_OVERTIME_ID);
			}else if(Constant.RGP_OVERDUE_ID.equals(listBean.getPlanTypeId())){
				addAll(Constant.RGP_OVERTIME_ID);
			}else{
				add_exePlan(listBean, false,null);
			}

		}else{
			// which must be a valid index into the list addPro last queried.
			Plan_Type plan_Type = queryPlan_type.get(which);
			
			listBean = new PlanListBean();
			listBean.setPlanTypeId(plan_Type.getPlan_id());
			listBean.setPlanTypeName(plan_Type.getPlan_name());
			listBean.setPlanType(plan_Type.getSts());
			listBean.setPlanDefineItemId(plan_Type.getPlan_item_id());
			listBean.setCatalog(plan_Type.getPlan_type());
			listBean.setPlanCode(plan_Type.getPlan_code());
			listBean.setPlanTime(plan_Type.getPlan_exe_data());
			listBean.setUser_id(getMyLication().getUserInfo().getId());
			listBean.setPlanduiYingItemId(plan_Type.getPlan_duiying_item_id());

			// The reopened screen gets isAddPlan true, so it checks for a stored plan of that type
			// before showing add mode.
			Intent intent = new Intent();
			intent.setClass(this, Plan_Overdue.class);
			intent.putExtra("isAddPlan", true);
			intent.putExtra("listBean", listBean);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra defaults to add mode; listBean must be present, or the next line throws.
		isAddPlan = intent.getBooleanExtra("isAddPlan", true);
		listBean = (PlanListBean) intent.getSerializableExtra("listBean");
		planTypeId = listBean.getPlanTypeId();
		if (isAddPlan) {
			 PlanListBean planListBean = PlanDbUtils.queryPlanListBean(this, planTypeId, getMyLication().getUserInfo().getId());
			 if(planListBean!=null){
				 listBean = planListBean;
				 isAddPlan = false;
			 }
		}
		head_mune_ic.setImageResource(R.drawable.plan_btn_calendar);
		overtime_name = listBean.getPlanTypeName();

		// The ring is only reset here; its width and colors were set once in onCreate.
		plan_overtime_pr.reset();
		if (isAddPlan) {
			updateHeadTitle(overtime_name + "过期提醒", true);
			plan_overtime_add_ll.setVisibility(View.GONE);
			plan_overtime_add_plan_ll.setVisibility(View.VISIBLE);
			plan_overtime_add_status_iv.setVisibility(View.GONE);
			read_plan_data();
		} else {
			updateHeadTitle(overtime_name + "过期提醒", true);
			plan_overtime_add_plan_ll.setVisibility(View.GONE);
			plan_overtime_add_ll.setVisibility(View.VISIBLE);
			plan_overtime_add_status_iv.setVisibility(View.VISIBLE);

			read_plan_data();
			read_plan_cache();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_overdue_layout);
		ViewUtils.inject(this);

		updateHeadTitle("产品过期提醒", true);
		Intent intent = this.getIntent();
		isAddPlan = intent.getBooleanExtra("isAddPlan", true);
		listBean = (PlanListBean) intent.getSerializableExtra("listBean");
		planTypeId = listBean.getPlanTypeId();
		// Skips the stored-plan lookup for the two IDs addAll uses for the care-solution and
		// lens-box companions, so those always open in the requested mode.
		if (isAddPlan&&!"db809da94b444832afdb80d3c6fdf8b1".equals(planTypeId)&&!"4bf0729765b245cab9056fc6f2f39158".equals(planTypeId)) {
			 PlanListBean planListBean = PlanDbUtils.queryPlanListBean(this, planTypeId, getMyLication().getUserInfo().getId());
			 if(planListBean!=null){
				 listBean = planListBean;
				 // A stored plan replaces the intent bean and switches the screen to view mode.
				 isAddPlan = false;
			 }
		}
		head_mune_ic.setImageResource(R.drawable.plan_btn_calendar);
		overtime_name = listBean.getPlanTypeName();

		// Ring style is set once here; onNewIntent only resets it.
		plan_overtime_pr.setPathWidth(25);
		plan_overtime_pr.setPathColor(getResources().getColor(
				R.color.currency_pro_line));
		plan_overtime_pr.setArcColors(getResources().getColor(
				R.color.currency_pro_zhu));
		plan_overtime_pr.reset();
		if (isAddPlan) {
			updateHeadTitle(overtime_name + "过期提醒", true);
			plan_overtime_add_ll.setVisibility(View.GONE);
			plan_overtime_add_status_iv.setVisibility(View.GONE);
			read_plan_data();
		} else {
			updateHeadTitle(overtime_name + "过期提醒", true);
			plan_overtime_add_plan_ll.setVisibility(View.GONE);
			read_plan_data();
			read_plan_cache();
		}

	}

	/**
	 * Computes the days elapsed since the plan's execute time and shows the days remaining. With a
	 * planTime of 30 and a start ten days ago, count is 10, the text shows 20 and the ring shows
	 * 10 of 30. Past the end, the text goes negative. Needs a parsable execute time and a numeric
	 * planTime.
	 */
	private void read_plan_cache() {
		
		String planCreateTime = listBean.getPlanExeTime();

		long shuyu_count = System.currentTimeMillis()-Long.valueOf(DateUtil.fromDangHou_long(planCreateTime));
		
		// Integer division rounds partial days down, so a start 36 hours ago counts as one day.
		long count = shuyu_count/Long.valueOf(1000 * 60 * 60 * 24 + "");
		plan_overtime_count.setText(""+(Long.valueOf(listBean.getPlanTime())-count));
		plan_overtime_pr.setMax(Integer.valueOf(listBean.getPlanTime()));
		plan_overtime_pr.setProgress(Integer.valueOf(count+""));

	}

	private void read_plan_data() {
		// Shows the full plan length; in view mode read_plan_cache overwrites this count right
		// after.
		plan_overtime_count.setText(listBean.getPlanTime());
		plan_overtime_status_tv.setText(listBean.getPlanTypeName());
	}
}
