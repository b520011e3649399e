/*
 * Wraps one list of UserMessageDomain entries, which stays null until the setter stores a
 * reference.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA04010502Out {

	private List<UserMessageDomain> list;

	public List<UserMessageDomain> getList() {
		return list;
	}

	public void setList(List<UserMessageDomain> list) {
		this.list = list;
	}

}
