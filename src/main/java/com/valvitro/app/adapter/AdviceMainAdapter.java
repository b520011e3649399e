/*
 * Adapter for AdviceBaseInfo rows that relies entirely on EyedataMainAdapter, passing the context,
 * null and the data list to its constructor.
 */
package com.valvitro.app.adapter;

import android.content.Context;

import com.valvitro.app.bean.AdviceBaseInfo;

import java.util.ArrayList;

/**
 * 医疗建议列表，每行显示标题：the rows of the eye-data list.
 */
public class AdviceMainAdapter extends EyedataMainAdapter<AdviceBaseInfo> {
	public AdviceMainAdapter(Context context, ArrayList<AdviceBaseInfo> datalist) {
		super(context, null, datalist);
	}
}
