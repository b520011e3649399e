/*
 * Shows a paged list of doctors for expert consultation, and opens a doctor's details, a message
 * center or a question form, sending users who are not logged in to registration instead. onResume
 * always asks the server for page one under request code 65, and pulling from the list's end asks
 * for the next page under code 66. onSuccess replaces the adapter's rows for 65 and appends them
 * for 66. Both requests reuse one request object: city and customer id are set on it in
 * onActivityCreated, and page and row counts are set before each send. Failures and a missing
 * network only stop the refresh spinner.
 */
package com.valvitro.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.activity.MessageCenterActivity;
import com.valvitro.app.activity.QA_Add;
import com.valvitro.app.activity.Qa_ExpertDetails;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.DoctorDomain;
import com.valvitro.app.request.VoA04010101In_V1_0;
import com.valvitro.app.request.VoA04010101Out;
import com.valvitro.app.utils.ImageLoadTool;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：专家咨询
 */
public class QAFragment extends BaseFragment {

	private View view;
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private Button btnAddQuestion;

	/*head mun*/
	private TextView headerButton;
	private TextView headerText;
	private ImageView head_mune_ic;
	private ImageView headerHint;
	private RelativeLayout head_mune;
	/**
	 * Finds the header and list views, routes the message icon and add button to this fragment's
	 * onClick, and installs the adapter. It runs only on first inflation, which comes before
	 * onResume sends the request whose reply fills the adapter.
	 */
	private void initView(View view) {

		btnAddQuestion=(Button)view.findViewById(R.id.add_question);
		btnAddQuestion.setOnClickListener(this);

		headerText = (TextView)view.findViewById(R.id.headerText);
		headerText.setText("专家咨询");
		head_mune_ic = (ImageView) view.findViewById(R.id.head_mune_ic);
		headerHint = (ImageView) view.findViewById(R.id.headerHint);
		headerHint.setVisibility(View.GONE);
		head_mune = (RelativeLayout)view.findViewById(R.id.head_mune);
		head_mune.setVisibility(View.VISIBLE);

		head_mune_ic.setBackgroundResource(R.drawable.btn_message);
		head_mune_ic.setOnClickListener(this);

		refreshListView = (PullToRefreshListView)view.findViewById(R.id.listview_doctor);
		mListView = refreshListView.getRefreshableView();
		adapter = new DoctorItemApdater(getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The list puts the pull-to-refresh header row before the doctors, so the first
				// doctor arrives as position 1 and maps to index 0 of the adapter's list.
				String doctorId = adapter.list.get(position -1).getDoctorId();

				Intent intent = new Intent(getActivity(),Qa_ExpertDetails.class);
				intent.putExtra("id", doctorId);
				startActivity_check(intent);
			}
		});

		// Only pulling from the bottom is enabled; reloading from the top is left to onResume,
		// which fetches page one again.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one loaded. pageNum rises only in onSuccess, so
				// with pageNum 3 a failed load leaves it at 3, and the next pull asks for page 4
				// again.
				vo0101In_V1_0.setPageNum(pageNum + 1);
				vo0101In_V1_0.setRowNum(rowNum);
				String json01 = JsonUtils.toJson(vo0101In_V1_0, VoA04010101In_V1_0.class);
				sendNetRequest("A04010101V1_0", json01, 66);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// City and customer id are written once here and carried by every later request built from
		// the same object.
		vo0101In_V1_0.setCity(getMyLication().getUserInfo().getPhoneAdds());
		vo0101In_V1_0.setCustId(getMyLication().getUserInfo().getCustId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View loadView = null;
		// The inflated view is cached in the field and reused when the fragment is shown again. If
		// it still has its old parent it is detached first, or adding it to the new container throws.
		// initView runs only once, on first inflation.
		if(container != null) {
			if(view != null) {
				LogUtil.info(TAG, "view not null ..");
				if(view.getParent() != null) {
					((ViewGroup)view.getParent()).removeView(view);
				}
				loadView = view;
			}else{
				LogUtil.info(TAG, "view null ..");
				view = inflater.inflate(R.layout.qa_layout,null);
				loadView = view;
				initView(loadView);
			}
		}
		return loadView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the header's message icon and the add-question button check login first; a guest is
		// sent to RegisterActivity instead.
		case R.id.head_mune_ic:
			if (getMyLication().isLogin()) {
				startActivity(new Intent(getActivity(), MessageCenterActivity.class));
			} else {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
			}
			break;
		case R.id.add_question:

			if (getMyLication().isLogin()) {
				startActivity(new Intent(getActivity(), QA_Add.class));
			} else {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
			}
			break;
		default:
			break;
		}
	};
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		BaseJsEntity<VoA04010101Out> baseJsEntity;
		switch (resposeCode) {
		// Code 65 is the page-one reply from onResume. Its rows replace the adapter's rows, but an
		// empty or null list leaves the old rows shown, because setData ignores it.
		case 65:
			refreshListView.onRefreshComplete();
			baseJsEntity  = BaseJsonParser.getBaseParser().parserDomain(resposeJson, VoA04010101Out.class);
			if ("Y".equals(baseJsEntity.getReturnCode())) {
				list = baseJsEntity.getSingleDomain().getList();
				adapter.setData(list);
			}
			break;
		// Code 66 is a load-more reply. pageNum advances on every "Y" answer, even one whose list
		// is empty and adds nothing to the adapter.
		case 66:
			refreshListView.onRefreshComplete();
			baseJsEntity  = BaseJsonParser.getBaseParser().parserDomain(resposeJson, VoA04010101Out.class);
			if ("Y".equals(baseJsEntity.getReturnCode())) {
				pageNum ++;
				list = baseJsEntity.getSingleDomain().getList();
				adapter.addData(list);
			}
			break;
		default:
			break;

		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Every resume restarts paging at 1, so returning from a details screen reloads page one
		// and drops any pages appended before.
		pageNum = 1;
		vo0101In_V1_0.setPageNum(pageNum);
		vo0101In_V1_0.setRowNum(rowNum);
		String json01 = JsonUtils.toJson(vo0101In_V1_0,VoA04010101In_V1_0.class);
		sendNetRequest("A04010101V1_0", json01, 65);
	}
	@Override
	public void onFail() {
		super.onFail();
		refreshListView.onRefreshComplete();
	}
	@Override
	public void onNoNetConnected() {
		super.onNoNetConnected();
		refreshListView.onRefreshComplete();
	}
	/**
	 * Holds the doctor rows the list shows. setData keeps the passed list object itself, so later
	 * addData calls append into that same object; both methods return early on null or empty
	 * input.
	 */
	private class DoctorItemApdater extends BaseAdapter {


		private List<DoctorDomain> list = new ArrayList<DoctorDomain>();
		private Context context;

		public DoctorItemApdater(Context context) {
			this.context = context;
		}

		private void addData(List<DoctorDomain> list) {
			if (list == null || list.size() == 0) {
				return;
			}
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * 设置适配数据
		 *
		 * @param list
		 */
		private void setData(List<DoctorDomain> list) {
			if (list == null || list.size() == 0) {
				return;
			}
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the doctor; the item click handler reads
			// adapter.list directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.doctor_list_item, null);
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				viewHolder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
				viewHolder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
				viewHolder.imgView_icon = (ImageView)convertView.findViewById(R.id.imgView_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled row still shows another doctor's text and icon, so it is blanked and
				// given the default icon before the new values and picture load.
				viewHolder.clear();
			}

			viewHolder.tv_name.setText(list.get(position).getDoctorName());
			// The tv_date view is filled with the doctor's job title.
			viewHolder.tv_date.setText(list.get(position).getJobTitle());
			viewHolder.tv_content.setText(list.get(position).getSortResume());
			ImageLoadTool.disPlay(list.get(position).getHeadPic(), viewHolder.imgView_icon,R.drawable.icon_user_default);
			return convertView;
		}

		public final class ViewHolder {
			private TextView tv_name;
			private TextView tv_date;
			private TextView tv_content;
			private ImageView imgView_icon;

			private void clear() {

				tv_name.setText("");
				tv_date.setText("");
				tv_content.setText("");
				imgView_icon.setBackgroundResource(R.drawable.icon_user_default);
			}

		}
	}
	private DoctorItemApdater adapter;

	public static final String TAG = QAFragment.class.getName();

	/**
	 * pageNum is the last page loaded under code 66 or reset by onResume; rowNum sets ten rows per
	 * page.
	 */
	private int pageNum = 1;
	private int rowNum = 10;
	private VoA04010101In_V1_0 vo0101In_V1_0=new VoA04010101In_V1_0();
	private VoA04010101Out vo0101Out=new VoA04010101Out();
	/**
	 * Receives each reply's rows before they are handed to the adapter.
	 */
	private List<DoctorDomain> list = new ArrayList<DoctorDomain>();
}
