/*
 * Fills a list of wiki articles, each row showing an optional picture, title, description, a
 * category tag coloured from the data and a comment count. The list passed to the constructor is
 * used directly, and its size sets the row count.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.WikiListData;
import com.valvitro.app.utils.ImageLoadTool;

import java.util.List;

/**
 * 自定义的适配器
 */
public class WikilistAdapter extends BaseAdapter {
    private Context context;
    private List<WikiListData> wikiListDatalist;

    public WikilistAdapter(Context context, List<WikiListData> wikiListDatalist) {
        this.context = context;
        this.wikiListDatalist = wikiListDatalist;
    }

    @Override
    public int getCount() {
        return wikiListDatalist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 from getItemId for every row, so callers get neither data nor
        // distinct ids through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflation is skipped for recycled rows; the child views are looked up again on
        // every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wikilist_item_layout, null);
        }
        WikiListData data = wikiListDatalist.get(position);
        ImageView iv_favor = (ImageView) convertView.findViewById(R.id.iv_favor);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_des = (TextView) convertView.findViewById(R.id.tv_desc);
        TextView tv_classfy = (TextView) convertView.findViewById(R.id.tv_classify);
        // With no picture URL the image is hidden, so a recycled row does not keep the previous
        // row's picture.
        if(TextUtils.isEmpty(data.getPic()))
        {
            iv_favor.setVisibility(View.GONE);
        }
        else
        {
            iv_favor.setVisibility(View.VISIBLE);
            ImageLoadTool.disPlay(data.getPic(), iv_favor, R.drawable.lv_icon);
        }

        tv_title.setText(data.getTitle());
        tv_des.setText(data.getDesc());
        tv_classfy.setText(data.getType().getTypeName());
        // 分类标签背景色由数据给出
        GradientDrawable myGrad = (GradientDrawable)tv_classfy.getBackground();
        // The colour arrives without a leading '#', e.g. "FF8800" becomes "#FF8800";
        // Color.parseColor throws IllegalArgumentException on a malformed value, and the cast
        // above needs a GradientDrawable background.
        myGrad.setColor(Color.parseColor("#"+data.getType().getColor()));
        tv_classfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
        // Concatenating with an empty string passes text, so a numeric count is never taken as a
        // string resource id by setText(int).
        tv_count.setText("" + data.getCommentCount());
        return convertView;
    }

}
