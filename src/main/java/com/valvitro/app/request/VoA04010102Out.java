/*
 * Wraps one list of ConsultingDomain entries, null until set, and passes the list reference
 * through unchanged.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA04010102Out {

	private List<ConsultingDomain> list;

	public List<ConsultingDomain> getList() {
		return list;
	}

	public void setList(List<ConsultingDomain> list) {
		this.list = list;
	}

}
