/*
 * Wraps a list of DictInfoBean items; the list is stored and returned as the same reference, never
 * copied, so edits through either side are shared, and it is null after the no-argument
 * constructor.
 */
package com.valvitro.app.bean;

import java.util.ArrayList;

/**
 *字典集合
*                       
 */
public class DictListinfoBean {

	private ArrayList<DictInfoBean> dictItems;
	
	public DictListinfoBean(){
		
	}
	
	
	public DictListinfoBean(ArrayList<DictInfoBean> dictItems) {
		super();
		this.dictItems = dictItems;
	}


	/** 获取dictItems的值 */
	public ArrayList<DictInfoBean> getDictItems() {
		return dictItems;
	}

	/** 设置dictItems的值 */
	public void setDictItems(ArrayList<DictInfoBean> dictItems) {
		this.dictItems = dictItems;
	}

	
}
