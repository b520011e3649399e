/*
 * Gathers string constants in one place: business-type code strings, a dictionary group code and
 * the address of a questionnaire web page. The class holds no state and no methods, so callers
 * read the public static final fields by name. Because they are compile-time constants, the
 * compiler inlines their values into the code that uses them.
 */
package com.valvitro.app.utils;

/**
 * Every business-type code has the same shape, a letter followed by eight digits, and each doc
 * comment names the action its code is paired with.
 */
public class NetRequestInter {
	
	/**
	 * 获取中心信息接口
	 */
	public static final String busiType_getCenterInfo="A01020101";
	
	/**
	 * 根据字典分组编码获取字典信息
	 */
	public static final String busiType_getDictInfo="A01020401";
	
	/**
	 * 职业类型字典分组编码
	 */
	public static final String dictCode_in="EOccupationType";
	
	/**
	 * 当前登录者个人信息查询接口
	 */
	public static final String busiType_getPersonInfo="A01020402";
	
	/**
	 * 当前登录者个人信息提交接口
	 */
	public static final String busiType_submPersonInfo="A01020403";
	
	/**
	 * 上传头像
	 */
	public static final String busiType_submPersonHeader="A01020301";
	
	/**
	 * 一个从未使用过APP的客户端调用父账号唯一接口
	 */
	public static final String busiType_getUserChild="A01020103";
	
	/**
	 * 视力历史记录接口
	 */
	public static final String busiType_getEyedata="A02030101";
	
	/**
	 * 根据测量ID获取视力明细
	 */
	public static final String busiType_getEyedetail="A02030201";
	
	/**
	 * 视力历史记录明细删除
	 */
	public static final String busiType_delEyedetail="A02030102";
	
	/**
	 * 视力历史详情编辑保存接口
	 */
	public static final String busiType_editEyedetail="A02030202";
	
	/**
	 * 视力历史详情添加保存接口
	 */
	public static final String busiType_addEyedetail="A02030301";
	
	/**
	 * 客户端提交用户信息接口
	 */
	public static final String busiType_updateImg="A01010209";
	
	/**
	 * 图片批量上传接口
	 */
	public static final String busiType_updateImglist="A01010210";
	
	/**
	 * 获取问诊信息列表接口
	 */
	public static final String busiType_getAdvice="A02060101";
	
	/**
	 * 获取单个问诊信息接口
	 */
	public static final String busiType_getAdvicedetail="A02060201";
	
	/**
	 * 提交图片、填写的问诊信息接口
	 */
	public static final String busiType_getImg="A02060301";

	/**
	 * 获取问卷接口
	 */
	public static final String busiType_getQn="A07010101";
	
	/**
	 *上传问卷答案接口
	 */
	public static final String busiType_getQnResult="A07010401";
	
	
	/**
	 *问卷web端始调接口
	 */
	public static final String busiType_Qnweb = "http://eyecare.example:8080/OnlineCare/businessaccept/questionnaire/questionnairePage.jsp";
	
	
}
