/*
 * Wraps one list of PlanInstResultDomain entries, which stays null until the setter stores a
 * reference.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA06011604Out {
	private List<PlanInstResultDomain> list;

	public List<PlanInstResultDomain> getList() {
		return list;
	}

	public void setList(List<PlanInstResultDomain> list) {
		this.list = list;
	}
}
