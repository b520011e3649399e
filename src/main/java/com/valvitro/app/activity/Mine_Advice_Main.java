/*
 * Shows the current user's medical-advice records as a paged list that can be pulled at both ends,
 * and opens a detail screen for a tapped row. init builds the list view and setOnClickListener
 * wires taps and pulls. processLogic then creates the shared backing list and adapter and sends
 * the first request. Every load goes through getAdviceList, where isup chooses between replacing
 * the rows from page 1 and appending the next page. onSuccess applies the reply and the failure
 * handlers step the page back, while an event flagged "Mine_Advice_refresh" reloads from page 1.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.R;
import com.valvitro.app.adapter.AdviceMainAdapter;
import com.valvitro.app.bean.AdviceBaseInfo;
import com.valvitro.app.bean.MineRequestPageInfo;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.VoA02060101Out;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class Mine_Advice_Main extends BaseActivity {

	Mine_Advice_Main context=this;

	
	private PullToRefreshListView mine_advice_main_list;
	private AdviceMainAdapter myadapter;

    private ImageButton mine_head_leftback;
    private TextView headerText;
    private RelativeLayout mine_main_head;
    private TextView mine_head_right_tv;
    private ImageButton mine_head_right;
	private ArrayList<AdviceBaseInfo> advicelist;
	
    /**
     * pagenum is counted from 1, and itemnum is the page size sent with every request.
     */
    private int pagenum=1;
    private int itemnum=10;
    
	/**
	 * True for a reload from page 1 and false while the next page loads; getAdviceList, onSuccess
	 * and endFailedLoad all read it, so it is set before each request.
	 */
	private boolean isup=true;
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.mine_advice_main_layout);

		updateHeadTitle("医疗建议",true, false, null, 0);
		
		mine_advice_main_list=(PullToRefreshListView)findViewById(R.id.mine_advice_main_list);
		// BOTH enables pull-down, which reloads, and pull-up, which fetches the next page.
		mine_advice_main_list.setMode(PullToRefreshBase.Mode.BOTH);
		
	}
	@Override
	public void setOnClickListener() {
		super.setOnClickListener();
		
		mine_advice_main_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						context,
						Mine_Advice_Detail.class);
				// position-1 maps the clicked list position back to advicelist, whose first row
				// sits at position 1 of this list view.
				intent.putExtra("adviceBaseInfo", advicelist.get(position-1));
				startActivity(intent);
				
			}});
		mine_advice_main_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				isup = true;
				getAdviceList(userId);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isup = false;
				// The page is advanced before the request is sent, so the request asks for the
				// next page; onFail and onNoNetConnected give it back.
				pagenum=pagenum+1;
				getAdviceList(userId);
				
			}});
		
	}



	@Override
	public void processLogic() {
		super.processLogic();
		
		// The adapter starts over this empty list; after a reload, onSuccess hands it the reply's
		// list through setDatalist instead.
		advicelist=new ArrayList<AdviceBaseInfo>();
		myadapter=new AdviceMainAdapter(context,advicelist);
		mine_advice_main_list.setAdapter(myadapter);
		
		isup = true;	
		getAdviceList(userId);
		
	}
	@Override
	public <T> void onEventMainThread(EventBusAction<T> ebaction) {
		super.onEventMainThread(ebaction);
		if (ebaction.getFlagVariable().equals("Mine_Advice_refresh")) {
			isup = true;	
			getAdviceList(userId);
             } 
	}
	 private void getAdviceList(String userId) {
		    if (isup) {
				// A reload always restarts at page 1, dropping any pages that pull-up has
				// advanced.
				pagenum=1;
			}
			// Request code 1 routes the reply to case 1 in onSuccess; the dialog opened by
			// jumpDialog is closed there.
			sendNetRequest("A02060101",JSON.toJSONString(new MineRequestPageInfo("E",userId,pagenum,itemnum)),1);
			jumpDialog();
		}
	 
	 
	@Override
	public void sendNetRequest(String code, String json, int requestCode) {
		super.sendNetRequest(code, json, requestCode);
	}
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode) {
		case 1:
			VoA02060101Out bean;
			BaseJsEntity<VoA02060101Out> responseMineinfo = BaseJsonParser
					.getBaseParser().parserDomain(resposeJson, VoA02060101Out.class);
			if (responseMineinfo.getState()) {
				bean=responseMineinfo.getSingleDomain();
				// An absent or empty list leaves the shown rows as they are, but the refresh
				// indicator is still stopped below.
				if (bean.getMedicalAdviceList()!=null&&bean.getMedicalAdviceList().size()>0) {
					if (isup) {
						// On reload the reply's list becomes advicelist itself, so later pull-up
						// pages are appended to that list.
						advicelist=bean.getMedicalAdviceList();
						myadapter.setDatalist(advicelist);
					}else {
						advicelist.addAll(bean.getMedicalAdviceList());
						myadapter.setDatalist(advicelist);
					}
				}
			}
			break;
		default:
			break;
		}
		 closeLoading();
      mine_advice_main_list.onRefreshComplete();
		
	}

	@Override
	public void onFail() {
		super.onFail();
		endFailedLoad();
	}

	@Override
	public void onNoNetConnected() {
		super.onNoNetConnected();
		endFailedLoad();
	}

	/** A failed load of more pages gives back the page it advanced, so the next pull-up asks for it again. */
	private void endFailedLoad() {
		if (!isup) {
			pagenum=pagenum-1;
		}
		mine_advice_main_list.onRefreshComplete();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);

	}
	
	
}
