/*
 * Holds a single DoctorDomain, which stays null until the setter stores it.
 */
package com.valvitro.app.request;

public class VoA04010201Out {
	private DoctorDomain doctor;

	public DoctorDomain getDoctor() {
		return doctor;
	}

	public void setDoctor(DoctorDomain doctor) {
		this.doctor = doctor;
	}
}
