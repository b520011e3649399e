/*
 * Holds one ConsultingDomain and a list of ConsultingReplyDomain entries. Each is stored by
 * reference and stays null until its setter runs.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA04010304Out {
	private List<ConsultingReplyDomain> list;

	private ConsultingDomain domain;

	public List<ConsultingReplyDomain> getList() {
		return list;
	}

	public void setList(List<ConsultingReplyDomain> list) {
		this.list = list;
	}

	public ConsultingDomain getDomain() {
		return domain;
	}

	public void setDomain(ConsultingDomain domain) {
		this.domain = domain;
	}

}
