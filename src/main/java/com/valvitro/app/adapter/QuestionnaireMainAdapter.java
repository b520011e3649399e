/*
 * Lists questionnaire results, showing each entry's title, composite score, advice and date in one
 * row. setDatalist appends to the current list, while cleanDatalist swaps in the caller's list.
 * Both ignore null or empty input and refresh the view otherwise.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.request.VoA07010101OutExt;

import java.util.ArrayList;

public class QuestionnaireMainAdapter extends BaseAdapter {
	private Context context;  // 运行上下文
	private LayoutInflater inflater;  // 界面生成器
	private ArrayList<VoA07010101OutExt> datalist =new ArrayList<VoA07010101OutExt>();
	public QuestionnaireMainAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from( context);
	}
	public ArrayList<VoA07010101OutExt> getDatalist() {
		return datalist;
	}
	/**
	 * Appends rather than replaces, e.g. two pages of 10 give 20 rows; null or empty input leaves
	 * the list and view unchanged.
	 */
	public void setDatalist(ArrayList<VoA07010101OutExt> datalist) {
		
		if(datalist==null||datalist.size()==0)
			{
			}
		else
		{
			this.datalist.addAll(datalist);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Keeps the caller's list by reference, so later changes to it show after the next refresh; an
	 * empty list leaves the current rows in place.
	 */
	public void cleanDatalist(ArrayList<VoA07010101OutExt> datalist) {
		if(datalist==null||datalist.size()==0)
		{
		}
		else
		{	this.datalist=datalist;
			this.notifyDataSetChanged();
	}
				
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holder;
		// Views are inflated and looked up only for new rows; the holder stored in the tag serves
		// recycled rows.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.mine_qn_main_item, null);
		     holder.title=(TextView)convertView.findViewById(R.id.mine_qn_item_title);
		     holder.score=(TextView)convertView.findViewById(R.id.mine_qn_item_score);
		     holder.suggest =(TextView)convertView.findViewById(R.id.mine_qn_item_suggest);
		     holder.time=(TextView)convertView.findViewById(R.id.mine_qn_item_time);
				convertView.setTag(holder);
		}else {
			holder =(ViewHolder)convertView.getTag();
		}
		
		holder.title.setText(datalist.get(position).getTitle());
		holder.score.setText("综合得分: "+datalist.get(position).getScore()+"分");
		holder.suggest.setText("建议: "+datalist.get(position).getAdvice());
		holder.time.setText("  "+datalist.get(position).getQuestionnaireDate());
		return convertView;
	}
	public static class ViewHolder {

		public TextView  title;
		public TextView  score;
		public TextView suggest ;
		public TextView time;

	}

}
