/*
 * Plain holder for one question category: its id and display name, each a String with a getter and
 * setter.
 */
package com.valvitro.app.request;

/**
 * One question category.
 */
public class CategoryDomain {
	// 分类id
	private String categoryId;
	// 分类名称
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
