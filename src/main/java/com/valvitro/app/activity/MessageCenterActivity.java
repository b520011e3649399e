/*
 * Shows two paged message lists, user and system, on one screen, with tabs that swap which
 * pull-to-refresh list is visible. onResume clears both lists and asks for page 1 of each through
 * sendNet. A pull-up on a list advances that list's page counter and asks for the next page.
 * Replies reach onSuccess with request code 1 for user or 2 for system, where each page is
 * appended to userList or sysList and handed to the matching adapter. Failed requests go to
 * endFailedPulls, which steps back the counter of the list still refreshing, and tapping a user
 * message opens a screen chosen by its object type.
 */
package com.valvitro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.UserMessageDomain;
import com.valvitro.app.request.VoA04010502In;
import com.valvitro.app.request.VoA04010502Out;
import com.valvitro.app.utils.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout head_back;

	private PullToRefreshListView refreshListView_user;
	private PullToRefreshListView refreshListView__system;

	private TextView tvUser, tvSystem;

	private ListView userListView;
	private ListView systemListView;

	private MessageApdater apdaterUser;
	private MessageApdater apdaterSys;

	/**
	 * All user-message pages loaded since the last onResume, in arrival order; once addData has
	 * run, the user adapter holds this same list object, so clearing it empties that adapter too.
	 */
	private List<UserMessageDomain> userList = new ArrayList<UserMessageDomain>();
	/**
	 * System-message counterpart of userList, shared the same way with apdaterSys.
	 */
	private List<UserMessageDomain> sysList = new ArrayList<UserMessageDomain>();
	/**
	 * Holds the page last parsed in onSuccess; each successful reply replaces it, and its rows are
	 * copied into userList or sysList rather than kept here.
	 */
	List<UserMessageDomain> tmp = new ArrayList<UserMessageDomain>();
	/**
	 * One request object reused by every sendNet call; each call overwrites its user id, type,
	 * page and row count before it is serialized.
	 */
	private VoA04010502In vo0502In = new VoA04010502In();

	/**
	 * Page counters start at 1, are incremented before each pull-up load, go back when that load
	 * fails, and are reset to 1 in onResume.
	 */
	private int userPageNum = 1;// 患者 默认请求第一页
	private int sysPageNum = 1;

	/**
	 * Sent unchanged as the row count in every request for both lists.
	 */
	private int rowNum = 10; // 一页显示数量

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		tvUser = (TextView) findViewById(R.id.tv_user);
		tvUser.setOnClickListener(this);
		tvSystem = (TextView) findViewById(R.id.tv_system);
		tvSystem.setOnClickListener(this);

		head_back = (RelativeLayout) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);

		refreshListView_user = (PullToRefreshListView) findViewById(R.id.refreshListView_user);
		refreshListView__system = (PullToRefreshListView) findViewById(R.id.refreshListView__system);

		// 默认显示患者refreshListView_user，隐藏系统消息
		refreshListView_user.setVisibility(View.VISIBLE);
		refreshListView__system.setVisibility(View.GONE);

		userListView = refreshListView_user.getRefreshableView();
		systemListView = refreshListView__system.getRefreshableView();
		// The type only decides whether rows show the icon; type 2 hides it.
		apdaterUser = new MessageApdater(this, 1);
		apdaterSys = new MessageApdater(this, 2);
		userListView.setAdapter(apdaterUser);
		systemListView.setAdapter(apdaterSys);

		// 患者
		refreshListView_user.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 设置过来模式
		refreshListView_user
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The counter moves forward before the request is sent; a failed request
						// rolls it back (onFail, onNoNetConnected), so the next pull asks again.
						userPageNum++;
						sendNet("U", 1, userPageNum);

					}
				});

		// 系统
		refreshListView__system.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 设置过来模式
		refreshListView__system
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Same rollback as the user list: endFailedPulls steps this back if the
						// request fails.
						sysPageNum++;
						sendNet("S", 2, sysPageNum);
					}
				});

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list view carries the pull-to-refresh header as row 0, so adapter row position is
				// data index position - 1. Items whose type is neither "msg" nor "plan" do nothing when
				// tapped.
				if ("msg".equals(userList.get(position - 1).getObjType())) {
					Intent intent = new Intent(MessageCenterActivity.this,
							QA_Online.class);
					intent.putExtra("id", userList
							.get(position - 1).getObjId());
					startActivity(intent);
					// The message center closes once the target screen is started.
					finish();
				} else if ("plan".equals(userList.get(position - 1).getObjType())) {
					Intent intent = new Intent(MessageCenterActivity.this,
							com.valvitro.app.activity.Plan_Notice_Switch.class);
					intent.putExtra("planId", userList
							.get(position - 1).getObjId());
					startActivity(intent);
					finish();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back: // 返回事件
			finish();
			break;
		// The selected tab gets a white background and green text, the other tab the reverse; the
		// page counters and loaded rows of both lists are kept across switches.
		case R.id.tv_system:// 系统消息
			refreshListView_user.setVisibility(View.GONE);
			refreshListView__system.setVisibility(View.VISIBLE);
			tvUser.setTextColor(getResources().getColor(R.color.white));
			tvUser.setBackgroundColor(getResources().getColor(
					R.color.title_green));
			tvSystem.setTextColor(getResources().getColor(R.color.title_green));
			tvSystem.setBackgroundColor(getResources().getColor(R.color.white));

			break;
		case R.id.tv_user: // 用户消息
			refreshListView_user.setVisibility(View.VISIBLE);
			refreshListView__system.setVisibility(View.GONE);
			tvUser.setTextColor(getResources().getColor(R.color.title_green));
			tvUser.setBackgroundColor(getResources().getColor(R.color.white));
			tvSystem.setTextColor(getResources().getColor(R.color.white));
			tvSystem.setBackgroundColor(getResources().getColor(
					R.color.title_green));
			break;
		}
	}

	/**
	 * Adapter used for both lists; it reads rows from whatever list addData last handed it,
	 * starting from its own empty list.
	 */
	private class MessageApdater extends BaseAdapter {

		private List<UserMessageDomain> list = new ArrayList<UserMessageDomain>();
		private Context context;

		private int type; // 1:用户 2：系统

		public MessageApdater(Context context, int type) {
			this.context = context;
			this.type = type;
		}

		/**
		 * Null or empty input is ignored, so the current rows stay; otherwise the adapter takes
		 * the caller's list by reference, which is why onResume can empty it by clearing userList
		 * or sysList.
		 */
		private void addData(List<UserMessageDomain> list) {
			if (null == list || 0 == list.size()) {
				return;
			} else {
				this.list = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are recycled; a reused holder is cleaned first so text and the unread mark
			// of an earlier row don't carry over into this one.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.message_list_item, null);
				holder.msgTitle = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.msgContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.msgCreateDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.isRead = (ImageView) convertView
						.findViewById(R.id.tv_isRead);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.clean();
			}

			// The icon is hidden here and never shown again; each adapter's type is fixed at
			// construction, so all rows of one adapter agree.
			if (type == 2) {
				convertView.findViewById(R.id.imgView_icon).setVisibility(
						View.GONE);
			}

			holder.msgTitle.setText(list.get(position).getMsgTitle());
			holder.msgCreateDate.setText(list.get(position).getMsgCreateDate());
			holder.msgContent.setText(list.get(position).getMsgContent());
			// Only "N" shows the unread mark; any other value, null included, leaves it as clean()
			// or the inflated layout left it.
			if ("N".equals(list.get(position).getIsRead())) {
				holder.isRead.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private final class ViewHolder {
			private TextView msgTitle, msgContent, msgCreateDate;
			private ImageView isRead;

			private void clean() {
				msgTitle.setText("");
				msgCreateDate.setText("");
				msgContent.setText("");
				isRead.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The code picks the onSuccess branch that handles the reply: 1 for user, 2 for system. The
	 * user id is read from the application object on each call.
	 */
	private void sendNet(String msgType, int code, int pageNum) {
		vo0502In.setUserId(getMyLication().getUserInfo().getId());
		vo0502In.setMsgType(msgType);
		vo0502In.setPage(pageNum);
		vo0502In.setRowNum(rowNum);
		String json0502In = JsonUtils.toJson(vo0502In, VoA04010502In.class);
		sendNetRequest("A04010502", json0502In, code);
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		// The reply is parsed once before the code is checked; each branch stops its pull
		// indicator before looking at the return code, so a non-"Y" reply still ends the pull.
		BaseJsEntity<VoA04010502Out> base = BaseJsonParser.getBaseParser()
				.parserDomain(resposeJson, VoA04010502Out.class);

		switch (resposeCode) {
		case 1:
			if (null != tmp) {
				tmp.clear();
			}
			refreshListView_user.onRefreshComplete();
			if ("Y".equals(base.getReturnCode())) {
				tmp = base.getSingleDomain().getList(); // 列表数据
				// An empty page returns here with the counter still advanced, so the next pull
				// asks for the page after it.
				if (null == tmp || 0 == tmp.size()) {
					return;
				} else {
					userList.addAll(tmp); // 追加新数据
					// The whole userList is passed, not just tmp, so the adapter shows every page
					// so far; pages 1 and 2 of 10 rows each give 20 rows.
					apdaterUser.addData(userList);
				}
			}
			break;

		case 2:
			if (null != tmp) {
				tmp.clear();
			}
			refreshListView__system.onRefreshComplete();
			if ("Y".equals(base.getReturnCode())) {
				tmp = base.getSingleDomain().getList(); // 列表数据
				if (null == tmp || 0 == tmp.size()) {
					return;
				} else {
					sysList.addAll(tmp); // 追加新数据
					apdaterSys.addData(sysList);
				}

			}
			break;
		}
	}

	@Override
	public void onFail() {
		super.onFail();
		endFailedPulls();
	}

	@Override
	public void onNoNetConnected() {
		super.onNoNetConnected();
		endFailedPulls();
	}

	/** A list still refreshing was pulled for the page that failed, so its counter goes back. */
	private void endFailedPulls() {
		// Failure callbacks carry no request code, so the list still refreshing shows which
		// request failed: a user pull that moved the counter from 2 to 3 returns it to 2. Both
		// indicators are stopped afterwards.
		if (refreshListView_user.isRefreshing()) {
			userPageNum--;
		}
		if (refreshListView__system.isRefreshing()) {
			sysPageNum--;
		}
		refreshListView_user.onRefreshComplete();
		refreshListView__system.onRefreshComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on each return to this screen, so both lists restart from page 1
		// with fresh data.
		userPageNum = 1;
		sysPageNum = 1;
		// 从第一页重新加载，先清空已有数据
		userList.clear();
		sysList.clear();
		// Notifying before the requests shows the emptied lists at once; this matters only for
		// adapters that already share userList or sysList.
		apdaterUser.notifyDataSetChanged();
		apdaterSys.notifyDataSetChanged();
		sendNet("U", 1, userPageNum);
		sendNet("S", 2, sysPageNum);
	}
}
