/*
 * Row of the planListbean table in xUtils DbUtils and also Serializable, so the same object can be
 * stored in the database and written by Java serialization. Every column except id is a String
 * named exactly after its field, and every mapped field except id has a getter and setter.
 */
package com.valvitro.app.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "planListbean")
public class PlanListBean implements Serializable {


	/**
	 * Fixed at 1L so serialized instances stay readable after compatible changes to the class;
	 * changing it makes earlier serialized data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Integer key column; it has no getter or setter, so outside the class it is reached only
	 * through reflection.
	 */
	@Id(column = "id")
	private int id;

	@Column(column = "planTypeId")
	private String planTypeId;

	@Column(column = "planTypeName")
	private String planTypeName;

	@Column(column = "planType")
	private String planType;

	/**
	 * Times are stored as text, so sorting or comparing them in SQL goes character by character,
	 * e.g. "9:00" sorts after "10:00".
	 */
	@Column(column = "planStartTime")
	private String planStartTime;

	@Column(column = "planExeTime")
	private String planExeTime;

	@Column(column = "planTime")
	private String planTime;

	/**
	 * yuanli, zhuyi, ganshou and buzou are kept as the names given; each is a plain text column
	 * with no checks.
	 */
	@Column(column = "yuanli")
	private String yuanli;

	@Column(column = "zhuyi")
	private String zhuyi;

	/* 日志部分 */
	@Column(column = "ganshou")
	private String ganshou;

	/**
	 * createTime is text too, with no format enforced, and nothing in the class fills it when a
	 * row is saved.
	 */
	@Column(column = "createTime")
	private String createTime;

	@Column(column = "buzou")
	private String buzou;

	/**
	 * The column is named user_id, the only one here using an underscore, so a query on this table
	 * must use that exact name.
	 */
	@Column(column = "user_id")
	private String user_id;

	@Column(column = "planDefineItemId")
	private String planDefineItemId;

	@Column(column = "catalog")
	private String catalog;

	@Column(column = "planCode")
	private String planCode;

	@Column(column = "planInstItemId")
	private String planInstItemId;

	public String getPlanInstItemId() {
		return planInstItemId;
	}

	public void setPlanInstItemId(String planInstItemId) {
		this.planInstItemId = planInstItemId;
	}

	/** 获取planTypeId的值 */
	public String getPlanTypeId() {
		return planTypeId;
	}

	/** 设置planTypeId的值 */
	public void setPlanTypeId(String planTypeId) {
		this.planTypeId = planTypeId;
	}

	/** 获取planTypeName的值 */
	public String getPlanTypeName() {
		return planTypeName;
	}

	/** 设置planTypeName的值 */
	public void setPlanTypeName(String planTypeName) {
		this.planTypeName = planTypeName;
	}

	/** 获取planType的值 */
	public String getPlanType() {
		return planType;
	}

	/** 设置planType的值 */
	public void setPlanType(String planType) {
		this.planType = planType;
	}

	/** 获取planStartTime的值 */
	public String getPlanStartTime() {
		return planStartTime;
	}

	/** 设置planStartTime的值 */
	public void setPlanStartTime(String planStartTime) {
		this.planStartTime = planStartTime;
	}

	/** 获取planExeTime的值 */
	public String getPlanExeTime() {
		return planExeTime;
	}

	/** 设置planExeTime的值 */
	public void setPlanExeTime(String planExeTime) {
		this.planExeTime = planExeTime;
	}

	/** 获取planTime的值 */
	public String getPlanTime() {
		return planTime;
	}

	/** 设置planTime的值 */
	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	/** 获取yuanli的值 */
	public String getYuanli() {
		return yuanli;
	}

	/** 设置yuanli的值 */
	public void setYuanli(String yuanli) {
		this.yuanli = yuanli;
	}

	/** 获取zhuyi的值 */
	public String getZhuyi() {
		return zhuyi;
	}

	/** 设置zhuyi的值 */
	public void setZhuyi(String zhuyi) {
		this.zhuyi = zhuyi;
	}

	/** 获取ganshou的值 */
	public String getGanshou() {
		return ganshou;
	}

	/** 设置ganshou的值 */
	public void setGanshou(String ganshou) {
		this.ganshou = ganshou;
	}

	/** 获取createTime的值 */
	public String getCreateTime() {
		return createTime;
	}

	/** 设置createTime的值 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/** 获取buzou的值 */
	public String getBuzou() {
		return buzou;
	}

	/** 设置buzou的值 */
	public void setBuzou(String buzou) {
		this.buzou = buzou;
	}

	/** 获取user_id的值 */
	public String getUser_id() {
		return user_id;
	}

	/** 设置user_id的值 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/** 获取planDefineItemId的值 */
	public String getPlanDefineItemId() {
		return planDefineItemId;
	}

	/** 设置planDefineItemId的值 */
	public void setPlanDefineItemId(String planDefineItemId) {
		this.planDefineItemId = planDefineItemId;
	}

	/** 获取catalog的值 */
	public String getCatalog() {
		return catalog;
	}

	/** 设置catalog的值 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/** 获取planCode的值 */
	public String getPlanCode() {
		return planCode;
	}

	/** 设置planCode的值 */
	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}

	/**
	 * Declared below the other accessors, it is still an annotated column of this table like the
	 * fields above.
	 */
	@Column(column = "planduiYingItemId")
	private String planduiYingItemId;

	/** 获取planduiYingItemId的值 */
	public String getPlanduiYingItemId() {
		return planduiYingItemId;
	}

	/** 设置planduiYingItemId的值 */
	public void setPlanduiYingItemId(String planduiYingItemId) {
		this.planduiYingItemId = planduiYingItemId;
	}

}
