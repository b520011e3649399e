/*
 * Pairs one ConsultingDomain with a list of ConsultingReplyDomain entries. Both stay null until
 * set, and nothing here keeps the two consistent.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA04010303Out {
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
