/*
 * Sets up process-wide services when the app process starts: version info, the Volley queue, the
 * Getui push SDK, the bundled database copy, a background service when a saved plan exists, the
 * stored login ids, and the Easemob chat SDK in the main process only. Other classes read its
 * static state: version strings, userId, custId, isLogin and the application instance. A separate
 * login flag and a lazily decoded UserInfo live in the "config" shared preferences, which
 * getUserInfo and isLogin() read and setUserInfo writes, so onCreate must assign preferences
 * before any of these run.
 */
package com.valvitro.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.valvitro.app.activity.QA_Online;
import com.valvitro.app.bean.PlanDetail_Complete;
import com.valvitro.app.bean.PlanSaveBean;
import com.valvitro.app.bean.UserInfo;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.utils.DbCopyReadUtils;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.SharedPreferenceUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.igexin.sdk.PushManager;

import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {
	private final String tag = "<----"+getClass().getName(); 
	/**
	 * Assigned in onCreate, so getApplication returns null until the process has finished starting
	 * up to that point.
	 */
	private static Application mBaseApplication=null;
	public static String versionCode;
	public static String versionName;
	private String appname;
	/**
	 * Set once in onCreate from whether a stored user_id exists; it is separate from isLogin(),
	 * which reads the "is_login" preference.
	 */
	public static boolean isLogin;
	private SharedPreferences preferences;
	private UserInfo userInfo;
	public  static String userId;
	public  static String custId;
	public boolean isRun;
	private boolean isLogOut;
	/**
	 * Shared list holder; this class only stores and returns the reference that callers set.
	 */
	private List<PlanDetail_Complete> queryPlandetail_Complete;
	public List<PlanDetail_Complete> getQueryPlandetail_Complete() {
		return queryPlandetail_Complete;
	}
	public void setQueryPlandetail_Complete(
			List<PlanDetail_Complete> queryPlandetail_Complete) {
		this.queryPlandetail_Complete = queryPlandetail_Complete;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Version info is read first and Volley is initialised before any activity asks
		// VolleyUtils for its request queue.
		initApplicationMessage(this);
		VolleyUtils.initialize(this);
		initGeTui();
		//数据库加载
		DbCopyReadUtils readUtils = new DbCopyReadUtils(this);
		// A failed database copy is only printed, and startup carries on without it.
		try {
			readUtils.getDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//开启服务
		PlanSaveBean planSaveBean =  PlanDbUtils.queryPlanSaveBean(this, null);
		if(planSaveBean != null){
			//开启后台
			Intent intent=new Intent("com.valvitro.app.planserver");
			startService(intent);
		}
		
		mBaseApplication = this;
		
		preferences = this.getApplicationContext().getSharedPreferences("config", MODE_PRIVATE);
		String user_id = SharedPreferenceUtils.getString(this, "user_id");
		String cust_id = SharedPreferenceUtils.getString(this, "cust_id");
		// Any stored user_id other than the empty string counts as logged in, and both ids are
		// copied into the statics that requests read.
		if(!"".equals(user_id)){
    		MyApplication.userId = user_id;
    		MyApplication.custId = cust_id;
    		isLogin = true;
    	}else{
    		isLogin = false;
    	}
		// Runs last, after the login state is restored.
		initEMChat();

	}
	/**
	 * 初始化环信
	 */
	private void initEMChat() {
		// Example: a service running in a process named "com.valvitro.app:remote" gets that name
		// back, fails the equalsIgnoreCase test and returns before the SDK init.
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 如果app启用了远程的service，此application:onCreate会被调用2次
		// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
		// 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process
		// name就立即返回

		if (processAppName == null
				|| !processAppName.equalsIgnoreCase("com.valvitro.app")) {
			Log.e("EMChat", "enter the service process!");

			// 则此application::onCreate 是被service 调用的，直接返回
			return;
		}
		EMChat.getInstance().init(this);
		EMChat.getInstance().setDebugMode(false);
		emChat();
		Log.i("EMChat", "环信初始化");
	}
	/**
	 * Scans the running processes for the given pid and returns its process name, or null when no
	 * entry matches or the matching entry throws.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					// The process name is used as a package name here, so a name that is not a
					// package throws, is swallowed by the empty catch, and leaves the result null.
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	/**
	 * Any exception from the push SDK is swallowed, so startup continues without push.
	 */
	private void initGeTui() {
		try {
			PushManager.getInstance().initialize(getApplicationContext());
			Log.i("getui", "个推初始化");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Turns on background notifications and makes a notification tap open QA_Online, passing the
	 * sender's id for one-to-one chats and the target group id otherwise.
	 */
	private void emChat(){
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.isShowNotificationInBackgroud();
		options.setShowNotificationInBackgroud(true);
		 options.setOnNotificationClickListener(new OnNotificationClickListener() {

	            @Override
	            public Intent onNotificationClick(EMMessage message) {
	                Intent intent = new Intent(MyApplication.this, QA_Online.class);
	                EMMessage.ChatType chatType = message.getChatType();
	                if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
	                    intent.putExtra("id", message.getFrom());
	                } else { // 群聊信息
	                    // message.getTo()为群聊id
	                    intent.putExtra("id", message.getTo());
	                }
	                return intent;
	            }
	        });
	        
	}
	
	/**
	 * 页面返回的恢复页面
	 * @return UserInfo
	 */
	public UserInfo getUserInfo() {
		// Decoded once from the "user_info" JSON; when that is absent or JsonUtils yields null, an
		// empty UserInfo is used instead, and the cached object is returned on every later call.
		if (userInfo == null) {
			final String userInfoString = preferences.getString("user_info", null);		
			userInfo =  JsonUtils.fromJson(userInfoString, UserInfo.class);
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
		}
		return userInfo;
	}
	
	/**
	 * 是否登录
	 */
	public boolean isLogin() {
		// Returns false until setUserInfo has stored the flag.
		return preferences.getBoolean("is_login", false);
	}
	
	/**
	 * 欢迎页面启动后 环信的可以初始化后
	 * @return
	 */
	public boolean isEMChatRun(){
		return isRun;
	}

	/**
	 * 登录、注册、和设置中的个人信息存储完成
	 */
	public void setUserInfo(final UserInfo userInfo, Boolean isLogin) {
		// The flag and the JSON are written in two separate commits, and the cache is then
		// replaced so getUserInfo returns the new object.
		final String userInfoString = JsonUtils.toJson(userInfo, UserInfo.class);
		preferences.edit().putBoolean("is_login", isLogin).commit();
		preferences.edit().putString("user_info", userInfoString).commit();
		this.userInfo = userInfo;
	}
	
	
	/**
	 * 获取APP的版本信息，并存储
	 * @param context
	 */
	private void initApplicationMessage(Context context) {
		try {
			// On NameNotFoundException versionCode, versionName and appname stay null.
			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			if(null!=packageinfo)
			{
				versionCode = String.valueOf(packageinfo.versionCode);
				versionName = packageinfo.versionName;
				LogUtil.info( tag, "version : "+versionCode+"...."+versionName);
			}
			appname = context.getApplicationInfo().loadLabel(getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	/**
	 * Null until initApplicationMessage has succeeded in onCreate.
	 */
	public static String getVersionCode() {
		return versionCode;
	}

	public static String getVersionName() {
		return versionName;
	}
	
	public static Application getApplication()
	{
		return mBaseApplication;
	}

	public boolean isLogOut() {
		return isLogOut;
	}

	public void setLogOut(boolean isLogOut) {
		this.isLogOut = isLogOut;
	}
	
}
