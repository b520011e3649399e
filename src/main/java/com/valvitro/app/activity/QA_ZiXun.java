/*
 * Lists the questions the user has asked. onResume sends request A04010102 with the current user
 * id every time the screen becomes visible. onSuccess, for the matching code, replaces the
 * contents of the shared list and refreshes the adapter. Tapping a row opens QA_Online with that
 * row's third-party session id and "isClose" false.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.ConsultingDomain;
import com.valvitro.app.request.VoA04010102Out;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的咨询：提过的问题列表，点击进入对应的在线咨询
 */
public class QA_ZiXun extends BaseActivity {
	/**
	 * Request code echoed back to onSuccess. Responses with other codes are ignored here.
	 */
	private static final int MY_QUESTION = 102;
	/**
	 * Shared by the adapter and the click listener. It is cleared and refilled in place, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<ConsultingDomain> list = new ArrayList<ConsultingDomain>();
	private ZiXunAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_zixun);
		updateHeadTitle("我的咨询", true);
		ListView listview_zixun = (ListView) findViewById(R.id.listview_zixun);
		adapter = new ZiXunAdapter();
		listview_zixun.setAdapter(adapter);
		listview_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 会话id即提问时建立的聊天群id
				Intent intent = new Intent(QA_ZiXun.this, QA_Online.class);
				intent.putExtra("id", list.get(position).getThirdSessionId());
				intent.putExtra("isClose", false);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", getMyLication().getUserInfo().getId());
		// Sending from onResume reloads the list on every return to this screen, including after
		// coming back from a conversation.
		sendNetRequest("A04010102", new JSONObject(map).toString(), MY_QUESTION);
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		if (resposeCode == MY_QUESTION) {
			BaseJsEntity<VoA04010102Out> out = BaseJsonParser.getBaseParser()
					.parserDomain(resposeJson, VoA04010102Out.class);
			// Only a "Y" code replaces the list. Any other code shows the server message and
			// leaves the previous rows.
			if ("Y".equals(out.getReturnCode())) {
				list.clear();
				// A missing domain or missing list leaves the list empty, which then triggers the
				// empty-list toast.
				if (out.getSingleDomain() != null && out.getSingleDomain().getList() != null) {
					list.addAll(out.getSingleDomain().getList());
				}
				adapter.notifyDataSetChanged();
				if (list.size() == 0) {
					showToast("您还没有提过问题");
				}
			} else {
				showToast(out.getReturnMsg());
			}
		}
	}

	private class ZiXunAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound on every call. All four text fields are set each time.
			if (convertView == null) {
				convertView = LayoutInflater.from(QA_ZiXun.this).inflate(R.layout.qa_zixun_list, null);
			}
			ConsultingDomain domain = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_type)).setText(domain.getCategoryName());
			((TextView) convertView.findViewById(R.id.tv_theme)).setText(domain.getTopic());
			((TextView) convertView.findViewById(R.id.tv_content)).setText(domain.getContent());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(domain.getAddtime());
			return convertView;
		}
	}
}
