/*
 * Child home screen: a circular menu of seven activities, the child's profile header, a "power"
 * level drawn as a sinking water view, and a running time label. The chosen activity is kept as
 * Constant.Current_Actflag (0 for none, otherwise menu index plus 1) under "timing_flagkey" in the
 * "childconfig" preferences. That value is restored when the view is built and written again on
 * every new selection and in onStop. A Timer posts message 101 each second to a Handler, which
 * reads the stored seconds for the current activity and shows them as hours, minutes and seconds.
 * The profile is first shown from the cached "child_user" object, then refreshed by request
 * A01020103, whose successful response replaces the cache and the header texts.
 */
package com.valvitro.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.R;
import com.valvitro.app.activity.HomeGuardian;
import com.valvitro.app.activity.HomeHistoryData;
import com.valvitro.app.activity.MessageCenterActivity;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.engin.ChildDataSP;
import com.valvitro.app.engin.SharepreferenceTools;
import com.valvitro.app.request.VoA01020103In;
import com.valvitro.app.request.VoA01020103Out;
import com.valvitro.app.utils.Constant;
import com.valvitro.app.view.CircleImageView;
import com.valvitro.app.view.CircleLayout;
import com.valvitro.app.view.SinkingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

/**小孩 首页 三维扇形Menu
 */
public class HomeChildFragment extends BaseFragment implements CircleLayout.OnItemSelectedListener,CircleLayout.OnItemClickListener{
	/**
	 * Kept across onCreateView calls so the same view tree, with its menu and timer label, is
	 * reused instead of being inflated again.
	 */
	private View view;//根View
	private CircleLayout circlelayout;//圆形扇形Menu
	private LinearLayout cirview;
	private SinkingView sinkinglayout;//下沉water view
	private RelativeLayout homechild_title_rl;//title 
	private CircleImageView homechild_icon;//小孩 头像
	private ImageView ivMessage;//消息提醒
	private TextView tvRegiste;//注册
	
	private ImageButton homechild_butn_datacount;//小孩数据统计
	private ImageButton homechild_butn_myparent;//小孩的父母
	private TextView homechild_name_tv;//小孩 姓名
	private TextView homechild_tel_tv;//小孩 电话
	private TextView homechild_parent_tv;//childs parent name
	
	private TextView homechild_time_tv;//timing
	
	private LayoutInflater inflater;
	
	/**
	 * Makes the update check run only on the first inflation for this fragment instance.
	 */
	private boolean isRun;
	private String userId;
	private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private VoA01020103Out userinfo;
	
	/**
	 * selectID is the highlighted menu index, or -1 for none; selectID_old is the last one
	 * applied, so selecting the same item again changes nothing.
	 */
	private int selectID=-1,selectID_old=-1;//当前选择状态 和上次 选择状态
	/**
	 * Order must match images and setTiming's keys: index i gets view id i and flag i+1, for
	 * example "看电视" at index 3 is flag 4.
	 */
	private String[] titles={"室内活动","护眼计划","睡觉","看电视","看3C产品","学习","户外活动"};
	private int[] images={R.drawable.home_cirbutn_indoorbg,R.drawable.home_cirbutn_plainbg,R.drawable.home_cirbutn_sleepbg,R.drawable.home_cirbutn_tvbg,R.drawable.home_cirbutn_3cbg,
			R.drawable.home_cirbutn_studybg,R.drawable.home_cirbutn_outdoorbg};
	
	private SharepreferenceTools shatool;
	private SharepreferenceTools shatooluser;
	
	private Timer timer=null;
	private Handler hand=null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No container means there is nowhere to attach, so no view is returned.
		if (container == null) {
			return null;
		}else if(view!=null){
			// A View can have only one parent, so the cached view is detached from its old
			// container before being returned for reuse.
			if(view.getParent()!=null){
				((ViewGroup)view.getParent()).removeView(view);
			}
		}else{	
			if (!isRun) {
				UmengUpdateAgent.update(getActivity()); //友盟在线升级
				isRun = true;
			}
			
			view=inflater.inflate(R.layout.fragment_homechild_layout, null);
			initView(view);			
		}
		return view;
	}
	
	

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Runs on every view creation, including reuse, so the profile is refreshed each time the
        // view is returned.
        getData();
    }

    /**
     * Order matters: the menu items must exist before initviewdata highlights the restored one,
     * and initviewdata creates the timer, handler and preference stores that setonclick and the
     * power setup then use.
     */
    private void initView(View view) {
		
		circlelayout=(CircleLayout) view.findViewById(R.id.homechild_circleview);
		sinkinglayout=(SinkingView) view.findViewById(R.id.homechild_sinkingview);
		ivMessage = (ImageView)view.findViewById(R.id.iv_message);
		
		homechild_title_rl=(RelativeLayout) view.findViewById(R.id.homechild_title_rl);
		homechild_icon=(CircleImageView) homechild_title_rl.findViewById(R.id.homechild_icon);
		
		homechild_butn_datacount=(ImageButton) view.findViewById(R.id.homechild_butn_datacount);
		homechild_butn_myparent=(ImageButton) view.findViewById(R.id.homechild_butn_myparent);
		//手机备注信息
		homechild_name_tv=(TextView) homechild_title_rl.findViewById(R.id.homechild_name_tv);
		homechild_tel_tv=(TextView)     homechild_title_rl.findViewById(R.id.homechild_tel_tv);
		homechild_parent_tv=(TextView) homechild_title_rl.findViewById(R.id.homechild_parent_tv);
		
		homechild_time_tv=(TextView) view.findViewById(R.id.homechild_time_tv);
		tvRegiste = (TextView)view.findViewById(R.id.tv_register);
		
		inflater=LayoutInflater.from(getActivity());
		setCirmenuViews();
		//调用 回调函数
		circlelayout.setOnItemSelectedListener(this);
		circlelayout.setOnItemClickListener(this);
		//init view data
		initviewdata();
		setonclick();
		
		//init sanking layout power water layout
		ChildDataSP.Power_Total=shatool.getFloat("power_spkey_total", 100);
		sinkinglayout.initBitView();
		sinkinglayout.setPercent(ChildDataSP.Power_Total/100);
		// Thresholds pick the background: below 60 uses bg1, 60 up to but not including 80 uses
		// bg2, 80 and above uses bg3; for example 75 shows bg2 with percent 0.75.
		if (ChildDataSP.Power_Total<60) {
			sinkinglayout.setBackgroundResource(R.drawable.homechild_sinking_bg1);
		}else if (ChildDataSP.Power_Total<80) {
			sinkinglayout.setBackgroundResource(R.drawable.homechild_sinking_bg2);
		}else {
			sinkinglayout.setBackgroundResource(R.drawable.homechild_sinking_bg3);
		}
		
	}

    /** 设置Menudata，相当于listitemview ,n个Item
	 */
	private void setCirmenuViews() {		
		// Each item's id is its index in titles, which onItemSelected reads back as the selection.
		for (int i = 0; i < titles.length; i++) {		
			cirview=(LinearLayout) inflater.inflate(R.layout.homechild_cirmenu_item_layout, null);
			cirview.setId(i);
			((ImageButton)cirview.getChildAt(0)).setImageResource(images[i]);
			((TextView)cirview.getChildAt(1)).setText(titles[i]);
			circlelayout.addView(cirview);
		}	
	}
	
	
	private void initviewdata() {
		//init imageLoader
		imageLoader=ImageLoader.getInstance();
		// Failed loads show the default user icon; RGB_565 uses 2 bytes per pixel instead of
		// ARGB_8888's 4, halving cached bitmap memory.
		imageOptions=new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.icon_user_default)//当加载图片出现异常时候的显示方式，|loadimage会回调onloadingcomplete方法
		.cacheInMemory(true)//设置是否缓存
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		//--------------get timer
				timer = new Timer();
				//--------------------------
				shatool=SharepreferenceTools.getPrefer(MYACTIVITY, "childconfig");
				shatooluser=SharepreferenceTools.getPrefer(MYACTIVITY, "config");
				
				Constant.Current_Actflag=shatool.getInt("timing_flagkey", 0);
				// A stored flag of 3 restores selectID 2, highlighting the third item; 0 leaves no
				// item selected.
				if (Constant.Current_Actflag>0) {
					selectID=Constant.Current_Actflag-1;
					selectID_old=Constant.Current_Actflag-1;
					setCirmenuState(selectID);
				}
				// Created while the view is built on the main thread, so setTiming can touch the
				// label; message 101 comes from the one-second timer.
				hand=new Handler(){
					@Override
					public void handleMessage(Message msg) {					
						super.handleMessage(msg);
						switch (msg.what) {
						case 101:
							setTiming();
							break;
						case 2:				
							break;				
						default:			
							break;	
						}
					}		
				};
		// 取user info
				userinfo = shatooluser.getObject("child_user", VoA01020103Out.class);
				// Without a cached profile the header shows placeholder labels until a request
				// succeeds.
				if (userinfo==null) {
					homechild_name_tv.setText("姓名："+"(登录名)");
					homechild_tel_tv.setText("电话："+"(手机号码)");
					homechild_parent_tv.setText("当前监护人："+"(监护人姓名)");
				}else {			
					imageLoader.displayImage(userinfo.getImgUrl(), homechild_icon, imageOptions);
					homechild_name_tv.setText("姓名："+userinfo.getRealName());
					homechild_tel_tv.setText("电话："+userinfo.getMobile());
					homechild_parent_tv.setText("当前监护人："+userinfo.getDefaultGuardianName());
				}
		//get user id
		userId = getMyLication().getUserInfo().getId();
		
	}
	
	private void setonclick() {
		
        // Logged-in users open the message centre; everyone else is sent to registration.
        ivMessage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if (getMyLication().isLogin()) {
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                }
            }
        });
        
		tvRegiste.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			    startActivity(RegisterActivity.class);
			}
		});
		homechild_butn_datacount.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			    
			    // Statistics and guardian screens both need a login, otherwise registration is
			    // opened instead.
			    if(getMyLication().isLogin()){
			        startActivity(new Intent(getActivity(),HomeHistoryData.class));
			    }else{
			    	startActivity(RegisterActivity.class);
			    }
			    
			}
		});
		homechild_butn_myparent.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			    if(getMyLication().isLogin()){
			        startActivity(new Intent(getActivity(), HomeGuardian.class));
			    }else{
			        startActivity(RegisterActivity.class);
			    }
			    
			}
		});
		circlelayout.setOnRotationFinishedListener(new CircleLayout.OnRotationFinishedListener() {
			
			@Override
			public void onRotationFinished() {
				// After the menu stops rotating, the water view is laid out and drawn again.
				sinkinglayout.requestLayout();
				sinkinglayout.invalidate();				
			}
		});
		//schedule 1秒
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread, starting at once and repeating every 1000 ms; it
				// only posts 101 so the label is changed on the main thread.
				hand.sendEmptyMessage(101);
			}
		}, 0, 1000);
		
	}
	
	

	private void getData() {
		// The request needs a user id; with an empty id only the cached profile stays on screen.
		if (!TextUtils.isEmpty(userId)) {
			getUserinfo();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// While hidden the water view is made invisible; when shown again it reappears and the
		// profile is fetched again.
		if (hidden) {// 页面隐藏
			sinkinglayout.setVisibility(View.INVISIBLE);

		} else {// 页面显示
			sinkinglayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(userId)) {
				getUserinfo();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The register link is visible only while nobody is logged in, checked on each resume.
		if (getMyLication().isLogin()) {
			tvRegiste.setVisibility(View.GONE);
		}else {
			tvRegiste.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void getUserinfo(){
		jumpDialog();
		// Request code 1 sends the reply to the case 1 branch of onSuccess.
		sendNetRequest("A01020103", JSON.toJSONString(new VoA01020103In("E", userId)), 1);
	}
	
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode) {
		case 1:
			BaseJsEntity<VoA01020103Out> responseinfo = BaseJsonParser.getBaseParser()
					.parserDomain(resposeJson,VoA01020103Out.class);
			// Only a successful state with a non-null profile replaces the cache and header;
			// otherwise the current display stays, and closeLoading still runs for every code.
			if (responseinfo.getState()) {
				userinfo = responseinfo.getSingleDomain();
				if (userinfo!=null) {
				    shatooluser.setObject("child_user", userinfo);
					// 界面
					imageLoader.displayImage(userinfo.getImgUrl(), homechild_icon, imageOptions);
					homechild_name_tv.setText("姓名："+userinfo.getRealName());
					homechild_tel_tv.setText("电话："+userinfo.getMobile());
					homechild_parent_tv.setText("当前监护人："+userinfo.getDefaultGuardianName());
				}
			}
			break;
		default:
			break;
		}
		
		closeLoading();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Saves the current flag so the next build of the view restores the same selection.
		shatool.putInt("timing_flagkey", Constant.Current_Actflag);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The label timer runs as long as the fragment keeps its view; it ends with the fragment.
		timer.cancel();
	}
	
	/////////////////////////////////////////////////////
	/** 当CircleLayout item(view) 点击事件
	 * 
	 */
	@Override
	public void onItemClick(View view, String name) {
//		name: 当前Item文本内容
	}
	
	/** 当CircleLayout item bitmap(view)选中事件
	 * 
	 */
	@Override
	public void onItemSelected(View view, String name) {
		
		//getid
		selectID=view.getId();
		// A new item sets the flag to id plus 1, for example item 4 becomes flag 5, and saves it
		// at once so the timer switches to that activity's seconds on its next tick.
		if (selectID_old!=selectID) {
			Constant.Current_Actflag=selectID+1;//0无状态,1-7
			shatool.putInt("timing_flagkey", Constant.Current_Actflag);
           
			setCirmenuState(selectID);
			selectID_old=selectID;
			
			sinkinglayout.requestLayout();
			sinkinglayout.invalidate();		
        }
		
	}
	
	////////---------------------------------------
	@Override
	public <T> void onEventMainThread(EventBusAction<T> ebaction) {
		super.onEventMainThread(ebaction);
		// "ChildHome_Time0" only clears selectID; the saved flag and selectID_old stay as they
		// were.
		if (ebaction.getFlagVariable().equals("ChildHome_Time0")) {
			selectID=-1;
		}else if (ebaction.getFlagVariable().equals("ChildHome_power")) {
			// Re-reads the stored total, defaulting to 100, and applies the same thresholds and
			// percent as at startup.
			ChildDataSP.Power_Total=shatool.getFloat("power_spkey_total", 100);
			if (ChildDataSP.Power_Total<60) {
				sinkinglayout.setBackgroundResource(R.drawable.homechild_sinking_bg1);
			}else if (ChildDataSP.Power_Total<80) {
				sinkinglayout.setBackgroundResource(R.drawable.homechild_sinking_bg2);
			}else {
				sinkinglayout.setBackgroundResource(R.drawable.homechild_sinking_bg3);
			}
			sinkinglayout.setPercent(ChildDataSP.Power_Total/100);
		}
		
	}
	////////---------------------------
	
	private void setCirmenuState(int idselect){
		// Every item gets 13sp text; only the icon's selected state and the text colour mark the
		// chosen one.
		for (int i = 0; i < circlelayout.getChildCount(); i++) {	
			if (i==idselect) {
				((ImageButton)((LinearLayout)circlelayout.getChildAt(i)).getChildAt(0)).setSelected(true);
				((TextView)((LinearLayout)circlelayout.getChildAt(i)).getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				((TextView)((LinearLayout)circlelayout.getChildAt(i)).getChildAt(1)).setTextColor(getResources().getColor(R.color.homechild_menutv));			
			}else {			
				((ImageButton)((LinearLayout)circlelayout.getChildAt(i)).getChildAt(0)).setSelected(false);
				((TextView)((LinearLayout)circlelayout.getChildAt(i)).getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				((TextView)((LinearLayout)circlelayout.getChildAt(i)).getChildAt(1)).setTextColor(getResources().getColor(R.color.white));			
			}		
		}	
	}
	//timer 计时
	
	private void setTiming(){
		//0无状态,1-7
		switch (Constant.Current_Actflag) {
		// Each flag reads its own seconds counter; for flag 0 the static Time_Act_Nums keeps its
		// previous value, so the label repeats what it last showed.
		case 1:
			ChildDataSP.Time_Act_Nums=shatool.getInt("power_spkey_indoor", 0);
			break;
		case 2:
			ChildDataSP.Time_Act_Nums=shatool.getInt("power_spkey_plain", 0);
			break;
		case 3:
			ChildDataSP.Time_Act_Nums=shatool.getInt("power_spkey_sleep", 0);
			break;
		case 4:
			ChildDataSP.Time_Act_Nums=shatool.getInt("power_spkey_tv", 0);
			break;
		case 5:
			ChildDataSP.Time_Act_Nums=shatool.getInt("power_spkey_3c", 0);
			break;
		case 6:
			ChildDataSP.Time_Act_Nums=shatool.getInt("power_spkey_study", 0);
			break;
		case 7:
			ChildDataSP.Time_Act_Nums=shatool.getInt("power_spkey_outdoor", 0);
			break;
		default:
			break;
		}
		homechild_time_tv.setText(longForTime(ChildDataSP.Time_Act_Nums));
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds, padding values below 10 with a zero; for
	 * example 3725 gives s=5 and m=62, the loop makes h=1 and m=2, so "01 : 02 : 05".
	 */
	private String longForTime(int mytiming){
		String myh, mym, mys;
		int h = 0, m = 0, s = 0;
		s = mytiming % 60;
		m = mytiming / 60;
		h = 0;
		while (m >= 60) {
			h++;
			m -= 60;
		}
		// ***********convert to two size
		if (-1 < h && h < 10) {
			myh = "0" + h;
		} else {
			myh = "" + h;
		}
		if (-1 < m && m < 10) {
			mym = "0" + m;
		} else {
			mym = "" + m;
		}
		if (-1 < s && s < 10) {
			mys = "0" + s;
		} else {
			mys = "" + s;
		}
		///////////////////////
		return myh + " : " + mym + " : " + mys;
	}
	
	/**
	 * Adjusts the stored total by activity: plan +4, sleep +2, TV -3, 3C -4, study -2, outdoor +4,
	 * indoor unchanged.
	 */
	private void setScore(){
		Constant.Current_Actflag=shatool.getInt("timing_flagkey", 0);		
		ChildDataSP.Power_Total=shatool.getFloat("power_spkey_total", 100);		
		switch (Constant.Current_Actflag) {
		case 1:		
			break;
		case 2:
			ChildDataSP.Power_Total+=4;
			break;
		case 3:
			ChildDataSP.Power_Total+=2;
			break;
		case 4:
			ChildDataSP.Power_Total-=3;
			break;
		case 5:
			ChildDataSP.Power_Total-=4;
			break;
		case 6:
			ChildDataSP.Power_Total-=2;
			break;
		case 7:
			ChildDataSP.Power_Total+=4;
			break;
		default:
			break;
		}
		// The result is clamped to 0 to 100, so 98 with outdoor (+4) is stored as 100.
		if (0>ChildDataSP.Power_Total) {
			ChildDataSP.Power_Total=0;
		}
		if (100<ChildDataSP.Power_Total) {
			ChildDataSP.Power_Total=100;
		}
		shatool.putFloat("power_spkey_total", ChildDataSP.Power_Total);
		
		if (ChildDataSP.Power_Total<60) {
			sinkinglayout.setBackgroundResource(R.drawable.homechild_sinking_bg1);
		}else if (ChildDataSP.Power_Total<80) {
			sinkinglayout.setBackgroundResource(R.drawable.homechild_sinking_bg2);
		}else {
			sinkinglayout.setBackgroundResource(R.drawable.homechild_sinking_bg3);
		}
		sinkinglayout.setPercent(ChildDataSP.Power_Total/100);
	}
	
}
