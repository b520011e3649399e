/*
 * Base screen that wires every activity into the app's shared services and a common
 * request/loading cycle. onCreate sets up image loading, registers the activity with AppManager,
 * stores the push client id, subscribes to EventBus and installs the chat listener once, then
 * calls the init, setOnClickListener and processLogic hooks that subclasses override. Requests
 * leave through sendNetRequest tagged with a request code; the NetBackInterface callbacks drive
 * the loading dialog through handler messages, and onSuccess dispatches on that code. Two flows
 * park state in fields between request and reply: seeRiLi stores planTypeId and isFinish for the
 * calendar reply, and setQuesTion_sendPlan stores questionListBeans for the plan-filter reply.
 */
package com.valvitro.app.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.bean.PlanDetail_Complete;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.http.HttpRequestTask;
import com.valvitro.app.http.HttpRequestTask_Phone;
import com.valvitro.app.http.NetBackInterface;
import com.valvitro.app.request.CustCarePlanDomain;
import com.valvitro.app.request.PlanInstDomain;
import com.valvitro.app.request.PlanInstItemDomain;
import com.valvitro.app.request.PlanInstResultDomain;
import com.valvitro.app.request.VoA06010401In;
import com.valvitro.app.request.VoA06011601In;
import com.valvitro.app.request.VoA06011601Out;
import com.valvitro.app.request.VoA06011602In;
import com.valvitro.app.request.VoA06011604In;
import com.valvitro.app.request.VoA06011604Out;
import com.valvitro.app.utils.AppManager;
import com.valvitro.app.utils.CommonUtil;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.ImageLoaderInitUtils;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.eventbus.EventBus;
import com.valvitro.app.view.LoadingDialog;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class BaseActivity extends FragmentActivity implements NetBackInterface {
	/**
	 * Message codes understood by handler: LODING_START creates and shows the dialog, LODING_END
	 * dismisses it.
	 */
	private final int LODING_START = 17;
	private final int LODING_END = 18;
	/**
	 * Read in both onCreate and onDestroy, so a subclass must set it from a field initializer or
	 * constructor; changing it after super.onCreate makes registration and unregistration
	 * disagree.
	 */
	protected boolean isEventbus = true;
	
	protected String userId;
	
	protected EventBus eventbus;
	
	private LoadingDialog progressDialog;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LODING_START:
				jumpDialog();
				break;
			case LODING_END:
				dissDialog();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化图片加载框架
		ImageLoaderInitUtils.ImageLoaderInit(this);
		AppManager.getAppManager().addActivity(this);
		
		// Runs before userId is read so the stored user info already carries the push client id.
		initGeTui();
		
		eventbus = EventBus.getDefault();
		if (isEventbus) {
			if (eventbus != null && (!eventbus.isRegistered(this))) {
				eventbus.register(this);
			}
		}
		
		// Assumes the application always holds a non-null user info object; unlike initGeTui this
		// read is not guarded.
		userId = getMyLication().getUserInfo().getId();
		
		if (!getMyLication().isEMChatRun()) {
			// The listener created there captures this activity (its notificationManager and
			// runOnUiThread), so the first activity to register keeps serving chat events after
			// later screens open.
			registerChatListener();
			getMyLication().isRun = true;
		}
		
		// Hook order is fixed: init first because it sets notificationManager, which the chat
		// listener uses; an overriding init must call super.init or notifications fail.
		init();
		setOnClickListener();
		processLogic();
	}

	private void initGeTui() {
		try {
			String id = PushManager.getInstance().getClientid(this);
			getMyLication().getUserInfo().setThirdAppUserId(id);
			
			// Saves the user info back through the application setter with the current login flag
			// so the new client id is persisted.
			getMyLication().setUserInfo(getMyLication().getUserInfo(), getMyLication().isLogin());
			Log.i("getui", "个推初始化");
		} catch (Exception e) {
			showToast("推送服务初始化失败");
		}
	}

	/**
	 * Needs a layout with headerText and head_back views; when the back area is kept, its clicks
	 * reach onClick, which finishes the activity.
	 */
	public void updateHeadTitle(String titleContent,boolean ishaveBack){
    	TextView tv_title = ((TextView)findViewById(R.id.headerText));
    	tv_title.setText(titleContent);
    	RelativeLayout layout_head_back = (RelativeLayout) findViewById(R.id.head_back);		
    	if(!ishaveBack){
    		layout_head_back.setVisibility(View.GONE);
    	}else{
    		layout_head_back.setOnClickListener(this);
    	}
    }
	
	/**
	 * A null butn_right hides the text button; otherwise it shows that text and routes clicks to
	 * onclickRightText. resId is only applied when ishave_righticon is true, and the icon area
	 * then routes clicks to onclickRightButn.
	 */
	public void updateHeadTitle(String titleContent,boolean ishaveBack,boolean ishave_righticon,String butn_right,int resId){
    	TextView tv_title = ((TextView)findViewById(R.id.headerText));
    	tv_title.setText(titleContent);
    	RelativeLayout layout_head_back = (RelativeLayout) findViewById(R.id.head_back);
    	RelativeLayout head_mune = (RelativeLayout) findViewById(R.id.head_mune);
    	TextView headerButton = (TextView) findViewById(R.id.headerButton);
    	ImageView head_mune_ic = (ImageView) findViewById(R.id.head_mune_ic);
    	
    	if(!ishaveBack){
    		layout_head_back.setVisibility(View.GONE);
    	}else{
    		layout_head_back.setOnClickListener(this);
    	}
    	if (butn_right == null) {
			headerButton.setVisibility(View.GONE);
		}else {
			headerButton.setVisibility(View.VISIBLE);
			headerButton.setText(butn_right);
			headerButton.setOnClickListener(this);
		}
    	
    	if (ishave_righticon) {
    		head_mune.setVisibility(View.VISIBLE);
    		head_mune_ic.setImageResource(resId);
    		head_mune.setOnClickListener(this);
		}else {
			head_mune.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Subclasses overriding this must call super so the notification manager is set.
	 */
	public void init(){
		notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
	}
	
	public void setOnClickListener(){
	}
	
	public void processLogic(){
		
	}
	
	/**
	 * Copies every pair as a String extra; params must be non-null. Unlike the other overloads, no
	 * slide transition is applied.
	 */
	protected void startActivity(Class<?> cls,Hashtable<String, String> params){
		Intent intent = new Intent(BaseActivity.this, cls);
		Enumeration<String> keys = params.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			
			String value = params.get(key);
			
			intent.putExtra(key, value);
		}
		startActivity(intent);
	}
	
	public void startActivity(Class<?> className,String key,String value){
		Intent intent = new Intent(BaseActivity.this, className);
		intent.putExtra(key, value);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	public void startActivity(Class<?> className){
		Intent intent = new Intent(BaseActivity.this, className);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void sendNetRequest(String code, String json, int requestCode) {
		// Connectivity is sampled at call time and passed to the task together with this activity
		// as callback target; requestCode is the value onSuccess later switches on.
		new HttpRequestTask(isNetworkConnected(), "http://api.example:8080/OnlineCare/frontServer?busiCode="+code, json, requestCode, this).execute();
	}
	
	public void query_Phone(String code,int requestCode){
		new HttpRequestTask_Phone(isNetworkConnected(), code, requestCode, this).execute();
	}
	
	private void dissDialog(){
		// The field is cleared only after both calls succeed, so the next jumpDialog builds a
		// fresh dialog; if either throws the exception is swallowed and the field keeps its value.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void showToast(String message){
		ToastUtils.showToast(getApplicationContext(), message);
	}
	
	private String planTypeId;
	private boolean isFinish;
	/**
	 * isLoadLoca true takes completion records for planTypeId from the local database; false means
	 * the caller already placed network records on the application. The calendar screen is then
	 * opened, and this activity finishes only if seeRiLi asked for it.
	 */
	private void loadData(boolean isLoadLoca){
		if (isLoadLoca) {
			getMyLication().setQueryPlandetail_Complete(PlanDbUtils.queryPlandetail_Complete(this,planTypeId));
		}
		Intent intent = new Intent(this, Plan_Detail_RiLi.class);
		intent.putExtra("planTypeId", planTypeId);
		startActivity(intent);
		if(isFinish){
			finish();
		}
	}	
	@Override
	public void onSuccess(String resposeJson,int resposeCode) {
		// Runs first for every response code so the dialog closes even when a case does nothing.
		closeLoading();
		switch (resposeCode) {
		// These codes are accepted and ignored here; subclasses that override onSuccess handle
		// them.
		case 2267:
			break;
		case 2391:
			break;
		case PLAN_ADD_NET://自动生成方案
			break;
		case PLAN_UPDATE_NET:
			break;
		case 2304:
			break;
		case RILI_REQUEST:
			// Any non-"Y" return code, an empty or null list, or any exception while parsing all
			// fall back to local data via loadData(true).
			try{
				BaseJsEntity<VoA06011604Out> voA06011604Out = BaseJsonParser.getBaseParser().parserDomain(resposeJson,VoA06011604Out.class);
				if("Y".equals(voA06011604Out.getReturnCode())){
					final List<PlanInstResultDomain> resultDomains = voA06011604Out.getSingleDomain().getList();
					if(resultDomains == null||resultDomains.size() == 0){
						
						loadData(true);
						return;
					}
						// Each server result becomes one completion record; for example three
						// results give three records, published on the application before the
						// calendar opens.
						final ArrayList<PlanDetail_Complete> queryPlandetail_Complete = new ArrayList<PlanDetail_Complete>();
						for (PlanInstResultDomain planInstResultDomain : resultDomains) {
							PlanDetail_Complete complete = new PlanDetail_Complete();
							complete.setPlanTypeId(planInstResultDomain.getPlanId());
							complete.setPlanStatus(planInstResultDomain.getComplateSts());
							complete.setPlanDate(DateUtil.fromY_M_D(planInstResultDomain.getRealExecuteDate()));
							queryPlandetail_Complete.add(complete);
						}
						getMyLication().setQueryPlandetail_Complete(queryPlandetail_Complete);
						
						loadData(false);
						
						// The calendar is opened before this write, using the list already set on
						// the application; the thread deletes the old rows for planTypeId and then
						// saves each new record, in that order.
						new Thread(new Runnable() {
							@Override
							public void run() {
								//保存到本地数据库
								PlanDbUtils.deletePlandetail_Complete_data(BaseActivity.this, planTypeId);
								for (PlanDetail_Complete planDetail_Complete : queryPlandetail_Complete) {
									PlanDbUtils.savePlandetail_Complete(BaseActivity.this, planDetail_Complete);
								}
								
							}
						}).start();
						
				}else{
					
					loadData(true);
				}
			}catch (Exception e) {
				
				loadData(true);
			}
			break;
		case 2309:
			break;
		case GET_MY_PLAN_QUESTION_SEND:
					// Parsing here sits outside any try block, so a parse exception propagates out
					// of onSuccess; a non-"Y" code posts nothing.
					BaseJsEntity<VoA06011601Out> voA06011601Out = BaseJsonParser.getBaseParser().parserDomain(resposeJson,VoA06011601Out.class);
					if("Y".equals(voA06011601Out.getReturnCode())){
						final List<CustCarePlanDomain> custCarePlanDomains = voA06011601Out.getSingleDomain().getList();
						if (custCarePlanDomains != null&&custCarePlanDomains.size() != 0) {
							List<PlanListBean> add_listbean = new ArrayList<PlanListBean>();
							// Keeps each stored question whose planDefineItemId matches no
							// returned itemId; for example stored items A, B, C with B returned
							// posts A and C. Each getPlanDefineItemId must be non-null for equals.
							for (PlanListBean listBean : questionListBeans) {
								boolean flag = false;
								for (CustCarePlanDomain custCarePlanDomain : custCarePlanDomains) {
									if (listBean.getPlanDefineItemId().equals(custCarePlanDomain.getItemId())) {//相等判断是否生效
										flag = true;
										break;
									}
								}
								if (!flag) {
									add_listbean.add(listBean);//加入集合
								}
							}
							//自动生成方案
							add_exePlanS_noFuZhe(add_listbean);
						}else {
							// With no existing plans returned, every stored question is posted.
							add_exePlanS_noFuZhe(questionListBeans);
						}
					}
				break;
		default:
			break;
		}
	}
	@Override
	public void onFail() {
		showToast("网络异常");
		closeLoading();
	}

	@Override
	public void onNoNetConnected() {
		showToast("当前无网络连接");
		closeLoading();
	}

	@Override
	public void onLoding() {
		loading_up();
	}
	
	@Override
	public void onClick(View v) {
		// Handles the header views whose listeners updateHeadTitle installed; other ids fall
		// through untouched.
		switch (v.getId()) {
		case R.id.head_back://返回按钮
			finish();
			break;
		case R.id.headerButton:
			onclickRightText();
			break;
		case R.id.head_mune:
			onclickRightButn();
			break;

		default:
			break;
		}
	}
	
	public void onclickRightButn(){
		
	}
	
	public void onclickRightText(){
		
	}
	
	@Override
	public void jumpDialog() {
		// Creates only when none exists, so repeated onLoding calls show a single dialog. If show
		// throws, the field already holds the dialog, so the re-posted start message finds it
		// non-null and does nothing until closeLoading clears it.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			try {
				progressDialog.show();
			} catch (Exception e) {
				loading_up();
			}
		}
	}
	
	@Override
	public void loading_up(){
		// Posted rather than called directly so request code on any thread can raise the dialog.
		handler.obtainMessage(LODING_START).sendToTarget();
	}
	
	@Override
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().
				getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// No active network yields false; otherwise the active network's availability decides.
		return mNetworkInfo != null ? mNetworkInfo.isAvailable() :false;
	}
	
	@Override
	public void closeLoading() {
		if(progressDialog != null){
			handler.obtainMessage(LODING_END).sendToTarget();
		}
	}
	@Override
	public void startActivity_check(Intent intent) {
		// Without a network only a toast is shown and nothing starts; the intent is started on
		// that path only if showing the toast throws.
		if (!isNetworkConnected()) {
			try {
				showToast("当前无网络连接");
			} catch (Exception e) {
				super.startActivity(intent);
			}
		}else {
			super.startActivity(intent);
		}
	}
	@Override
	public void startActivityForResult_check(Intent intent, int requestCode) {
		if (!isNetworkConnected()) {
			try {
				showToast("当前无网络连接");
			} catch (Exception e) {
				super.startActivityForResult(intent, requestCode);
			}
		}else {
			super.startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	public MyApplication getMyLication() {
		// The cast requires the manifest's application class to be MyApplication, otherwise a
		// ClassCastException is thrown.
		return (MyApplication)getApplication();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager stack before unsubscribing from EventBus when
		// isEventbus is set.
		AppManager.getAppManager().finishActivity(this);
		if (isEventbus) {
			if(eventbus != null){
				eventbus.unregister(this);//注销订阅者
			}
		}
	}
	
	//EventBus 主线程事件回调，子类按需重写
	public <T> void onEventMainThread(EventBusAction<T> ebaction){
		
	}
	
	protected void add_exePlan(VoA06011602In voA06011602In){
		// Sent under PLAN_UPDATE_NET, which the base onSuccess ignores.
		sendNetRequest("A06011606", JsonUtils.toJson(voA06011602In, VoA06011602In.class), PLAN_UPDATE_NET);
	}
	protected static final int PLAN_ADD_NET = 2193;
	protected static final int PLAN_UPDATE_NET = 2194;
	/**
	 * Builds one plan instance per bean; an empty list still sends the request with an empty list.
	 */
	protected void add_exePlanS_noFuZhe(List<PlanListBean> listBeans){
		//保存方案
		VoA06010401In voA06010401In = new VoA06010401In();
		List<PlanInstDomain> planInstDomains = new ArrayList<PlanInstDomain>();
		for (PlanListBean planListBean : listBeans) {
			PlanInstDomain domain = getDomain(planListBean);
			planInstDomains.add(domain);
		}
		voA06010401In.setList(planInstDomains);
		voA06010401In.setUserId(getMyLication().getUserInfo().getId());
		sendNetRequest("A06010401", JsonUtils.toJson(voA06010401In, VoA06010401In.class), PLAN_ADD_NET);
	}
	
	protected void add_exePlan(PlanListBean listBean,boolean isFor,List<PlanListBean> planListBeans){
		//保存方案
		VoA06010401In voA06010401In = new VoA06010401In();
		List<PlanInstDomain> planInstDomains = new ArrayList<PlanInstDomain>();
		// With isFor, each bean whose planType is not "0" gets its own instance, and all "0" beans
		// are merged into one extra instance; for types "0", "1", "0" that gives two instances,
		// the merged one holding two items. Without isFor only listBean is sent and the list is
		// ignored.
		if (isFor) {
			for (PlanListBean planListBean : planListBeans) {
				if (!"0".equals(planListBean.getPlanType())) {
					PlanInstDomain domain = getDomain(planListBean);
					planInstDomains.add(domain);
				}
			}
			PlanInstDomain domain_one = getDomain_one(planListBeans);
			planInstDomains.add(domain_one);
		}else {
			PlanInstDomain domain = getDomain(listBean);
			planInstDomains.add(domain);
		}
		voA06010401In.setList(planInstDomains);
		voA06010401In.setUserId(getMyLication().getUserInfo().getId());
		sendNetRequest("A06010401", JsonUtils.toJson(voA06010401In, VoA06010401In.class), PLAN_ADD_NET);
	}

	/**
	 * The combined instance is always built, even with no "0" beans, and then has an empty item
	 * list.
	 */
	private PlanInstDomain getDomain_one(List<PlanListBean> listBeans) {
		PlanListBean listBean = null;
		PlanInstDomain planInstDomain = new PlanInstDomain();
		List<PlanInstItemDomain> itemExecuteTimes = new ArrayList<PlanInstItemDomain>();
		for (PlanListBean planListBean : listBeans) {
			// Header fields come from the last bean in the list, whatever its type; an empty list
			// leaves listBean null and the header setters throw.
			listBean = planListBean;
			if ("0".equals(planListBean.getPlanType())) {
				PlanInstItemDomain itemDomain = new PlanInstItemDomain();
				itemDomain.setPlanInstItemId(CommonUtil.getUUid());
				// Each item gets a fresh UUID that is written back onto its bean so callers can
				// match the bean to the posted item.
				planListBean.setPlanInstItemId(itemDomain.getPlanInstItemId());
				itemDomain.setPlanDefineItemId(planListBean.getPlanDefineItemId());
				itemDomain.setItemExecuteTime(planListBean.getPlanExeTime());
				itemExecuteTimes.add(itemDomain);
			}
		}
		planInstDomain.setPlanInstId(CommonUtil.getUUid());
		planInstDomain.setPlanId(listBean.getPlanTypeId());
		planInstDomain.setCatalog(listBean.getCatalog());
		planInstDomain.setPlanCode(listBean.getPlanCode());
		
		planInstDomain.setPlanTitle(listBean.getPlanTypeName());
		planInstDomain.setCreateDate(DateUtil.fromDangQian_YMD(System.currentTimeMillis()));
		planInstDomain.setItemExecuteTime(itemExecuteTimes);
		return planInstDomain;
	}

	private PlanInstDomain getDomain(PlanListBean listBean) {
		PlanInstDomain planInstDomain = new PlanInstDomain();
		// The instance and its single item get separate UUIDs, and the item id is written back
		// onto the bean.
		planInstDomain.setPlanInstId(CommonUtil.getUUid());
		planInstDomain.setPlanId(listBean.getPlanTypeId());
		planInstDomain.setCatalog(listBean.getCatalog());
		planInstDomain.setPlanCode(listBean.getPlanCode());
		planInstDomain.setPlanTitle(listBean.getPlanTypeName());
		planInstDomain.setCreateDate(DateUtil.fromDangQian_YMD(System.currentTimeMillis()));
		List<PlanInstItemDomain> itemExecuteTimes = new ArrayList<PlanInstItemDomain>();
		PlanInstItemDomain itemDomain = new PlanInstItemDomain();
		itemDomain.setPlanInstItemId(CommonUtil.getUUid());
		listBean.setPlanInstItemId(itemDomain.getPlanInstItemId());
		itemDomain.setPlanDefineItemId(listBean.getPlanDefineItemId());
		if ("1".equals(listBean.getPlanType())) {//方案一次性
			itemDomain.setItemExecuteTime(listBean.getPlanExeTime());
		}else if ("2".equals(listBean.getPlanType())) {//方案周期性
			itemDomain.setItemExecuteTime(listBean.getPlanExeTime());
		}else if ("3".equals(listBean.getPlanType())) {//方案按需性
			// Type "3" shifts the execute time by planTime days, so planTime "7" gives a date
			// seven days after planExeTime; planTime must parse as an integer or Integer.valueOf
			// throws.
			String addDayAfter = DateUtil.addDayAfter(listBean.getPlanExeTime(), Integer.valueOf(listBean.getPlanTime()));
			itemDomain.setItemExecuteTime(addDayAfter);
		}else {//方案一次性
			itemDomain.setItemExecuteTime(listBean.getPlanExeTime());
		}
		itemExecuteTimes.add(itemDomain);
		planInstDomain.setItemExecuteTime(itemExecuteTimes);
		return planInstDomain;
	}
	
	protected void seeRiLi(String planTypeId,boolean isFinish){
		// Stored for the RILI_REQUEST reply; a second call before that reply arrives overwrites
		// both values.
		this.planTypeId = planTypeId;
		this.isFinish = isFinish;
		VoA06011604In voA06011604In = new VoA06011604In();
		voA06011604In.setUserId(getMyLication().getUserInfo().getId());
		voA06011604In.setPlanId(planTypeId);
		sendNetRequest("A06011604", JsonUtils.toJson(voA06011604In, VoA06011604In.class), RILI_REQUEST);
	}
	
	private ArrayList<PlanListBean> questionListBeans;
	protected void setQuesTion_sendPlan(ArrayList<PlanListBean> listBeans){
		// Null or empty input returns without sending anything or storing the list.
		if(listBeans == null||listBeans.size() == 0){
			return;
		}
		questionListBeans = listBeans;
		VoA06011601In voA06011601In = new VoA06011601In();
		voA06011601In.setFlagType("0");
		voA06011601In.setUserId(getMyLication().getUserInfo().getId());
		sendNetRequest("A06011601", JsonUtils.toJson(voA06011601In, VoA06011601In.class), GET_MY_PLAN_QUESTION_SEND);
		// Runs right after the request is queued, not when its reply arrives.
		closeLoading();
	}
	private static final int GET_MY_PLAN_QUESTION_SEND = 38935;
	private static final int RILI_REQUEST = 2390;
	private static long lastProcessTime;
	/**
	 * Process-wide throttle shared by every activity: returns true when the previous call was less
	 * than maxTime ms ago, and every call resets the timestamp, even one that returns true. With
	 * maxTime 1000 and calls at 0, 600 and 1800 ms, the second returns true and the third false,
	 * since 1800 - 600 = 1200.
	 */
	public static synchronized boolean isProcessing(long maxTime) {
		boolean tooSoon = false;
		if (System.currentTimeMillis() - lastProcessTime < maxTime) 
			tooSoon = true; 
		lastProcessTime = System.currentTimeMillis();
		return tooSoon;
	}
	
	/**
	 * 提醒
	 */
	protected NotificationManager notificationManager = null;
	protected Handler EMHandler;
	protected String EMHandlerId;
	private void registerChatListener() {
		// One builder is reused for every notification, so each message overwrites the previous
		// ticker, text and intent on it.
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				getApplicationContext()).setSmallIcon(getApplicationContext().getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		
		EMChatManager.getInstance().registerEventListener(
				new EMEventListener() {
					EMNotifier emNotifier = EMNotifier.getInstance(getApplicationContext());

					@Override
					public void onEvent(EMNotifierEvent event) {
						switch (event.getEvent()) {
						case EventNewMessage: // 普通消息
						{
							final EMMessage message = (EMMessage) event.getData();
							// Stored before sendIntent runs because that method reads the id from
							// this field.
							EMHandlerId = message.getTo() ;
							// When QA_Online is on top and the message's recipient equals its id,
							// the message goes straight to its chat adapter on the UI thread;
							// otherwise a notification is posted. Both paths call notifyOnNewMsg,
							// and other event types are ignored.
							if (isQaOnlineOnTop()&&message.getTo().equals(QA_Online.id)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ArrayList<EMMessage> list = new ArrayList<EMMessage>();
										list.add(message);
										QA_Online.chatAdpter.sendData(list);
										emNotifier.notifyOnNewMsg();
									}
								});
							}else {
								
								mBuilder.setTicker(message.getFrom());
								mBuilder.setContentTitle("爱眼百科");
								mBuilder.setContentText("收到一条新消息");
								mBuilder.setContentIntent(sendIntent());
								Notification notification = mBuilder.build();
								// Tagged by recipient with id 0, so a newer message for the same
								// recipient replaces the older notification.
								notificationManager.notify(message.getTo(), 0, notification);
								emNotifier.notifyOnNewMsg();
							}
						}
						break;
						default:
							break;
						}

					}

				});
	}

	protected PendingIntent sendIntent(){
		Intent intent = new Intent(getApplicationContext(), QA_Online.class);
		intent.putExtra("id",  EMHandlerId);
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so any outstanding notification opens QA_Online with the most recently stored
		// id.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
				341, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
	
		
	private boolean isQaOnlineOnTop() {
		// Takes the simple class name from the default toString; for example
		// "com.valvitro.app.activity.QA_Online@1a2b" gives "QA_Online". It assumes AppManager has
		// a current activity whose toString contains "@".
		String contextString = AppManager.getAppManager().currentActivity().toString();
		return  contextString.substring(contextString.lastIndexOf(".")+1,contextString.indexOf("@")).equals("QA_Online");
	}
	
	private void showToast() {
		// Posts to the UI thread so the toast can be raised from a listener thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, "收到一条新消息!", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
