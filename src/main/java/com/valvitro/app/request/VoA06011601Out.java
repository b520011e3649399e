/*
 * Wraps one list of CustCarePlanDomain entries, stored and returned as the same reference.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA06011601Out {

	private List<CustCarePlanDomain> list;

	public List<CustCarePlanDomain> getList() {
		return list;
	}

	public void setList(List<CustCarePlanDomain> list) {
		this.list = list;
	}
}
