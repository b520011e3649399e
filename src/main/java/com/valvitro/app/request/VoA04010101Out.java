/*
 * Wraps one list of DoctorDomain entries, which stays null until the setter stores a reference.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA04010101Out {
	private List<DoctorDomain> list;

	public List<DoctorDomain> getList() {
		return list;
	}

	public void setList(List<DoctorDomain> list) {
		this.list = list;
	}

}
