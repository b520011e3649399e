/*
 * Pairs two int values, time_nums and act_type; the no-argument constructor leaves both at 0, the
 * other sets both at once.
 */
package com.valvitro.app.bean;

public class ChildActDataBean {

	private int time_nums;

	private int act_type;

	public ChildActDataBean() {
		super();
	}

	public ChildActDataBean(int time_nums, int act_type) {
		super();
		this.time_nums = time_nums;
		this.act_type = act_type;
	}

	public int getTime_nums() {
		return time_nums;
	}

	public void setTime_nums(int time_nums) {
		this.time_nums = time_nums;
	}

	public int getAct_type() {
		return act_type;
	}

	public void setAct_type(int act_type) {
		this.act_type = act_type;
	}

}
