/*
 * Shows a paged, pull-to-refresh list of the current user's eye-test records, with a swipe menu to
 * delete a record and a tap to open its detail screen. Every list fetch goes through
 * getEyedataList, which sends request "A02030101" with code 1. Deletion sends "A02030102" with
 * code 2, and onSuccess branches on that code to replace, extend or prune eyedatalist. The isup
 * flag is set before each fetch by processLogic, onRefresh, onLoadMore and the refresh event; it
 * decides whether the page resets to 1 and whether the reply replaces or extends the list. delID
 * is shared state: a swipe or a tap sets it, and it is read again when the delete request is built
 * and when its success prunes the list.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.R;
import com.valvitro.app.adapter.EyedataMainAdapter;
import com.valvitro.app.bean.EyeBaseInfo;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.VoA02030101In;
import com.valvitro.app.request.VoA02030101Out;
import com.valvitro.app.request.VoA02030102In;
import com.valvitro.app.utils.DeviceUtils;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.view.JumpDialog;
import com.valvitro.app.view.swipepulltorefresh.PullToRefreshSwipeMenuListView;
import com.valvitro.app.view.swipepulltorefresh.SwipeMenu;
import com.valvitro.app.view.swipepulltorefresh.SwipeMenuCreator;
import com.valvitro.app.view.swipepulltorefresh.SwipeMenuItem;

import java.util.ArrayList;

public class Mine_Eyedata_Main extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{
	Mine_Eyedata_Main context=this;
	
	//控件
	private ImageButton mine_head_leftback;
	private TextView headerText;
	private TextView mine_head_right_tv;
	private RelativeLayout mine_main_head;
	private ImageButton mine_head_right;
	private PullToRefreshSwipeMenuListView mine_advice_main_list1;
	private JumpDialog jumpDialog;	//弹出窗口
	//数据
	private EyedataMainAdapter myadapter;
	private ArrayList<EyeBaseInfo> eyedatalist;//所有视力数据列表
	/**
	 * Page number sent with each list request; it starts at 1 and goes back to 1 on every refresh.
	 */
	private int pagenum=1;
	/**
	 * Page size sent with each list request.
	 */
	private int itemnum=10;
	private boolean isup=true;//是否刷新
	private String delID="";//要删除的ID
	public void init() {
		super.init();
		setContentView(R.layout.mine_eyedata_main_layout);
		//头部导航
		updateHeadTitle("视力数据", true, false, "添加", 0);
		//控件设置
		mine_advice_main_list1=(PullToRefreshSwipeMenuListView) findViewById(R.id.mine_advice_main_list1);
		mine_advice_main_list1.setPullRefreshEnable(true);
		mine_advice_main_list1.setPullLoadEnable(true);
		// The activity itself receives onRefresh and onLoadMore from the list's pull gestures.
		mine_advice_main_list1.setXListViewListener(context);
	}

	public void setOnClickListener() {
		super.setOnClickListener();
		// 定义滑动删除项样式
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(DeviceUtils.dip2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		// The creator adds exactly one red delete item, 90 dp wide, to each row, so index 0 in the
		// click handler below is that delete item.
		mine_advice_main_list1.setMenuCreator(creator);
		mine_advice_main_list1.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			//滑动删除项点击事件
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					if (eyedatalist.get(position)!=null) {
						delID=eyedatalist.get(position).getTestRecordId();
						// Only a record with a non-empty test record id opens the confirmation
						// dialog; nothing is deleted until its confirm button is pressed.
						if (delID!=null&&!"".equals(delID)) {
							showDeleteDialog();
						}
					}
					break;
				}
			}
		});
		// set SwipeListener
		mine_advice_main_list1.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		mine_advice_main_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
					// Position 0 and positions beyond the data are ignored; with 10 records,
					// positions 1 to 10 map to indices 0 to 9, and position 11 fails the size
					// check.
					if ((position-1)<eyedatalist.size()&&position>0) { 	//listview有headerView 所以position减去1才能和数据集合里面的位置一致
						if (eyedatalist.get(position-1)!=null) {
							delID=eyedatalist.get(position-1).getTestRecordId();
							if (delID!=null&&!"".equals(delID)) {
								Intent intent=new Intent(context,Mine_Eyedata_Detail.class);
								// The whole record travels to the detail screen as an Intent
								// extra, so EyeBaseInfo must be Serializable or Parcelable.
								intent.putExtra("eyedata", eyedatalist.get(position-1));
								startActivity(intent);
							}
						}
					}
			}
		});
	}

	@Override
	public void onclickRightText() {
		super.onclickRightText();
		// The header's right-hand text, labelled 添加 in init, opens the add screen.
		startActivity(Mine_Eyedata_Add.class);
	}
	
	public void processLogic() {
		super.processLogic();
		// The list and adapter are created here, after init has found the list view, so the first
		// fetch has somewhere to put its results.
		eyedatalist=new ArrayList<EyeBaseInfo>();
		myadapter=new EyedataMainAdapter(context, eventbus, eyedatalist);
		mine_advice_main_list1.setAdapter(myadapter);
		isup=true;
		//请求网络
		getEyedataList(userId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//返回时刷新列表
		if (myadapter!=null&&eyedatalist!=null) {
			// No fetch happens here; a reload comes only from refresh, load-more or the
			// Mine_Eye_refresh event.
			myadapter.setDatalist(eyedatalist);
		}
	}
	public void onRefresh() {
		isup=true;
		getEyedataList(userId);
	}

	public void onLoadMore() {
		isup=false;
		// The page advances before the request is sent; a failed load-more gives it back in
		// onFail or onNoNetConnected, so the next load-more asks for the same page again.
		pagenum++;
		getEyedataList(userId);
	}
	
	// 事件订阅者
	// 数据刷新
	public <T> void onEventMainThread(EventBusAction<T> ebaction) {
		super.onEventMainThread(ebaction);
		// Only the "Mine_Eye_refresh" flag triggers a reload, and that reload always starts from
		// page 1.
		if (ebaction.getFlagVariable().equals("Mine_Eye_refresh")) {
						isup=true;
			 getEyedataList(userId);
		} 
	}
	
	private void getEyedataList(String userId){
		if (isup) {
			// After two load-mores pagenum is 3; a pull-to-refresh then sends page 1 and leaves
			// pagenum at 1, while a load-more keeps the page onLoadMore advanced.
			pagenum=1;
		}
		// Request code 1 lets onSuccess tell a list reply from a delete reply, which uses code 2.
		sendNetRequest("A02030101", JSON.toJSONString(new VoA02030101In("E", userId, pagenum, itemnum)), 1);
		jumpDialog();
	}
	
	//弹出窗口设置
	private void showDeleteDialog() {
		View dialogView = View.inflate(context,R.layout.mine_eyedata_del_dialog_layout, null);
		Button jump_dialog_sure=(Button) dialogView.findViewById(R.id.eyedel_dialog_sure);
		Button jump_dialog_cancel=(Button) dialogView.findViewById(R.id.eyedel_dialog_cancel);
		jump_dialog_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//删除视力数据网络方法
				delEyedata();
				// The dialog closes as soon as the request is sent; the list changes only when the
				// delete reply reports success.
				jumpDialog.dismiss();
			}
		});
		jump_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpDialog.dismiss();
			}
		});
		// A new dialog is built on each swipe-delete and replaces the jumpDialog field that both
		// button handlers dismiss.
		jumpDialog=new JumpDialog(context,dialogView);
		jumpDialog.show();
	}
	
	//删除指定视力数据
	private void delEyedata(){
		// delID is read here at confirm time and again when the reply arrives, so it must not
		// change in between for the right rows to be removed.
		sendNetRequest("A02030102", JSON.toJSONString(new VoA02030102In("E", userId, delID)), 2);
	}
	@SuppressWarnings("unchecked")
	public void onSuccess(String resposeJson,int resposeCode){
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode) {
		case 1:
			BaseJsEntity<VoA02030101Out> responseMineinfo=BaseJsonParser.getBaseParser().parserDomain(resposeJson, VoA02030101Out.class);
			// A reply whose state is false leaves the list as it was.
			if (responseMineinfo.getState()) {
				VoA02030101Out bean=responseMineinfo.getSingleDomain();
				if(bean.getTestRecords()!=null&&bean.getTestRecords().size()>0){
					// A refresh replaces the list object with the returned one, so eyedatalist and
					// the adapter must be re-linked through setDatalist; a load-more appends to
					// the existing list. An empty or null page leaves the list untouched, except
					// on refresh, which empties it.
					if (isup) {
						eyedatalist=bean.getTestRecords();
						myadapter.setDatalist(eyedatalist);
					} else {
						eyedatalist.addAll(bean.getTestRecords());
						myadapter.setDatalist(eyedatalist);
					}
				} else if (isup) {
					eyedatalist.clear();
					myadapter.setDatalist(eyedatalist);
				}
			}
			break;
		case 2:
			BaseJsEntity<String> delresp=BaseJsonParser.getBaseParser().parserDomain(resposeJson,String.class);
			if (delresp.getState()) {
				//删除移除的元素
				for(int i=0;i<eyedatalist.size();i++){
					if(delID.equals(eyedatalist.get(i).getTestRecordId())){
						eyedatalist.remove(i);
						i--;
					}
				}
				myadapter.notifyDataSetChanged();
				ToastUtils.showToast(context, delresp.getReturnMsg());
			}
			break;
		default:
			break;
		}
		// These calls run for every reply that reaches onSuccess, including a false state, so the
		// loading indicator and both list spinners end either way.
		closeLoading();											
		mine_advice_main_list1.stopRefresh();
		mine_advice_main_list1.stopLoadMore();
	}
	
	public void onFail() {
		// Network failure and a missing connection share endFailedLoad, so both roll back the page
		// and stop the list in the same way.
		super.onFail();
		endFailedLoad();
	}

	public void onNoNetConnected() {
		super.onNoNetConnected();
		endFailedLoad();
	}

	/** A failed load-more gives back the page it advanced; the list leaves its refreshing and loading state. */
	private void endFailedLoad() {
		if (!isup) {
			pagenum--;
		}
		mine_advice_main_list1.stopRefresh();
		mine_advice_main_list1.stopLoadMore();
	}
	
	public void onClick(View v) {
		super.onClick(v);
	}
}
