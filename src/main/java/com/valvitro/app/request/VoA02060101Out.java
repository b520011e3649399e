/*
 * Holds one ArrayList of AdviceBaseInfo entries, given through the constructor or the setter. The
 * no-argument constructor leaves it null.
 */
package com.valvitro.app.request;

import com.valvitro.app.bean.AdviceBaseInfo;

import java.util.ArrayList;

public class VoA02060101Out {
	// 医嘱人员列表
	private ArrayList<AdviceBaseInfo> medicalAdviceList;

	public VoA02060101Out(){}

	/**
	 * Keeps the passed list reference, so later edits to that list show through the getter.
	 */
	public VoA02060101Out(ArrayList<AdviceBaseInfo> medicalAdviceList){
		this.medicalAdviceList = medicalAdviceList;
	}

	public ArrayList<AdviceBaseInfo> getMedicalAdviceList() {
		return medicalAdviceList;
	}

	public void setMedicalAdviceList(ArrayList<AdviceBaseInfo> medicalAdviceList) {
		this.medicalAdviceList = medicalAdviceList;
	}

}
