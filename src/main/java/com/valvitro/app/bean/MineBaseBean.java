/*
 * Profile summary: image URL, real name, sex, two flags and three counts, each with a getter and
 * setter and no checks.
 */
package com.valvitro.app.bean;

/**
 *我的基本实体
*                       
 */
public class MineBaseBean {

	private String imgUrl;

	private String realName;

	/**
	 * sex is a free String; no set of allowed values is enforced here.
	 */
	private String sex;

	/**
	 * The flags are Strings, not booleans, so tests against them must compare text with equals,
	 * and an unset flag is null.
	 */
	private String visionDataFlag;

	private String personInfoFlag;

	/**
	 * The counts are ints: an unset count reads 0, and nothing here stops a negative value.
	 */
	private int favoriteNum;

	private int consultNum;

	private int evalNum;

	public int getEvalNum() {
		return evalNum;
	}

	public void setEvalNum(int evalNum) {
		this.evalNum = evalNum;
	}

	public int getConsultNum() {
		return consultNum;
	}

	public void setConsultNum(int consultNum) {
		this.consultNum = consultNum;
	}

	public int getFavoriteNum() {
		return favoriteNum;
	}

	public void setFavoriteNum(int favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	public String getVisionDataFlag() {
		return visionDataFlag;
	}

	public void setVisionDataFlag(String visionDataFlag) {
		this.visionDataFlag = visionDataFlag;
	}

	public String getPersonInfoFlag() {
		return personInfoFlag;
	}

	public void setPersonInfoFlag(String personInfoFlag) {
		this.personInfoFlag = personInfoFlag;
	}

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
