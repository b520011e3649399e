/*
 * Serializable xUtils row type for the planproductbean table, holding one product's type, name,
 * owner user_id and a set of time values kept as strings: creation, start, and the five
 * product_fuzhen_*_time checkpoints. PlanDbUtils stores it in plan_db.db. addProduct clears the
 * whole table before saving one bean, queryProduct and deleteProduct select by user_id, and
 * clare_plan_data empties the table. Because every time is a String, any parsing or comparison of
 * these values is left to the code that reads them.
 */
package com.valvitro.app.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 计划产品实体类
 */
@Table(name = "planproductbean")
public class PlanProductBean implements Serializable {
	/**
	 * Fixed at 1, so serialized instances are treated as compatible across builds only while the
	 * field layout stays the same.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id has no getter or setter, so outside this class it can be reached only through reflection,
	 * such as the xUtils mapping.
	 */
	@Id(column = "id")
	private int id;
	@Id(column = "product_type")
	private String product_type;
	@Id(column = "product_name")
	private String product_name;
	@Id(column = "product_create_time")
	private String product_create_time;
	@Id(column = "product_start_time")
	private String product_start_time;
	/**
	 * The only field PlanDbUtils filters on when reading or deleting products.
	 */
	@Id(column = "user_id")
	private String user_id;
	/**
	 * The five fuzhen fields, from second to oneyear, are plain strings with no link to
	 * product_start_time in this class; setting one does not derive the others.
	 */
	@Id(column = "product_fuzhen_second_time")
	private String product_fuzhen_second_time;
	@Id(column = "product_fuzhen_week_time")
	private String product_fuzhen_week_time;
	@Id(column = "product_fuzhen_month_time")
	private String product_fuzhen_month_time;
	@Id(column = "product_fuzhen_halfyear_time")
	private String product_fuzhen_halfyear_time;
	@Id(column = "product_fuzhen_oneyear_time")
	private String product_fuzhen_oneyear_time;
	
	
	public String getProduct_type() {
		return product_type;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_create_time() {
		return product_create_time;
	}
	public void setProduct_create_time(String product_create_time) {
		this.product_create_time = product_create_time;
	}
	public String getProduct_start_time() {
		return product_start_time;
	}
	public void setProduct_start_time(String product_start_time) {
		this.product_start_time = product_start_time;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getProduct_fuzhen_second_time() {
		return product_fuzhen_second_time;
	}
	public void setProduct_fuzhen_second_time(String product_fuzhen_second_time) {
		this.product_fuzhen_second_time = product_fuzhen_second_time;
	}
	public String getProduct_fuzhen_week_time() {
		return product_fuzhen_week_time;
	}
	public void setProduct_fuzhen_week_time(String product_fuzhen_week_time) {
		this.product_fuzhen_week_time = product_fuzhen_week_time;
	}
	public String getProduct_fuzhen_month_time() {
		return product_fuzhen_month_time;
	}
	public void setProduct_fuzhen_month_time(String product_fuzhen_month_time) {
		this.product_fuzhen_month_time = product_fuzhen_month_time;
	}
	public String getProduct_fuzhen_halfyear_time() {
		return product_fuzhen_halfyear_time;
	}
	public void setProduct_fuzhen_halfyear_time(String product_fuzhen_halfyear_time) {
		this.product_fuzhen_halfyear_time = product_fuzhen_halfyear_time;
	}
	public String getProduct_fuzhen_oneyear_time() {
		return product_fuzhen_oneyear_time;
	}
	public void setProduct_fuzhen_oneyear_time(String product_fuzhen_oneyear_time) {
		this.product_fuzhen_oneyear_time = product_fuzhen_oneyear_time;
	}
	
	
}
