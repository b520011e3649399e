/*
 * Lists the plans a questionnaire result recommends in a ListView, one row per PlanListBean
 * showing its plan type name and execution time. Rows are recycled: getView inflates
 * mine_qn_plan_item only when no old row is passed, then overwrites both texts.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanListBean;

import java.util.ArrayList;

/**
 * 问卷结果推荐的护眼计划：计划名与提醒时间
 */
public class QuestionnairePlanAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PlanListBean> datalist;

	public QuestionnairePlanAdapter(Context context, ArrayList<PlanListBean> datalist) {
		this.inflater = LayoutInflater.from(context);
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_qn_plan_item, null);
		}
		// Both texts are set on every call, so a recycled row never shows the previous plan.
		// Whatever text getPlanExeTime returns is appended after the fixed "每天 " prefix.
		PlanListBean bean = datalist.get(position);
		((TextView) convertView.findViewById(R.id.mine_qn_result_recommend_title)).setText(bean.getPlanTypeName());
		((TextView) convertView.findViewById(R.id.mine_qn_result_recommend_time)).setText("每天 " + bean.getPlanExeTime());
		return convertView;
	}
}
