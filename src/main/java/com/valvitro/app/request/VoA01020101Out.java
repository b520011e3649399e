/*
 * User profile summary built from counts and flags. The three counts are ints, so an object built
 * with the default constructor reports 0 rather than null for them. The two completeness flags and
 * sex are strings holding "1" or "0", per their comments, so they must be compared as text.
 */
package com.valvitro.app.request;

/**
* type:0 用户信息
*/
public class VoA01020101Out {

	/** 眼睛评估数量 **/
	private int evalNum;
	/** 咨询记录数量 **/
	private int consultNum;
	/** 收藏数量 **/
	private int favoriteNum;
	/** 视力数据是否完善 1:是0:否 **/
	private String visionDataFlag;
	/** 个人信息是否完善 1:是0:否 **/
	private String personInfoFlag;

	/**
	 * Image address, name and sex are strings with no default; each stays null until set.
	 */
	private String imgUrl; // 否 图片地址
	private String realName; //姓名
	private String sex;		 //性别 1为男、0为女

	/** 眼睛评估数量 **/
	public int getEvalNum() {
		return evalNum;
	}

	public void setEvalNum(int evalNum) {
		this.evalNum = evalNum;
	}

	/** 咨询记录数量 **/
	public int getConsultNum() {
		return consultNum;
	}

	public void setConsultNum(int consultNum) {
		this.consultNum = consultNum;
	}

	/** 收藏数量 **/
	public int getFavoriteNum() {
		return favoriteNum;
	}

	public void setFavoriteNum(int favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	/** 视力数据是否完善 1:是0:否 **/
	public String getVisionDataFlag() {
		return visionDataFlag;
	}

	public void setVisionDataFlag(String visionDataFlag) {
		this.visionDataFlag = visionDataFlag;
	}

	/** 个人信息是否完善 1:是0:否 **/
	public String getPersonInfoFlag() {
		return personInfoFlag;
	}

	public void setPersonInfoFlag(String personInfoFlag) {
		this.personInfoFlag = personInfoFlag;
	}
	/** 图片地址 **/
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	/**
	 * Returns the stored sex text unchanged; no mapping from "1" or "0" happens here.
	 */
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
}
