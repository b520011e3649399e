/*
 * Wraps one list of CategoryDomain entries. The getter returns the same reference the setter
 * stored, or null.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA04010301Out {
	private List<CategoryDomain> categoryList;

	public List<CategoryDomain> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryDomain> categoryList) {
		this.categoryList = categoryList;
	}
	
	
}
