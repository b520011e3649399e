/*
 * Response holding a list of dictionary items, either passed in the constructor or set later.
 */
package com.valvitro.app.request;

import java.util.ArrayList;

public class VoA01020401Out {

	public VoA01020401Out() {
		super();
	}

	public VoA01020401Out(ArrayList<VoA01020401OutExt> dictItems) {
		super();
		// Stores the caller's list reference, not a copy; it stays null with the no-arg
		// constructor.
		this.dictItems = dictItems;
	}

	private ArrayList<VoA01020401OutExt> dictItems ;

	public ArrayList<VoA01020401OutExt> getDictItems() {
		return dictItems;
	}

	public void setDictItems(ArrayList<VoA01020401OutExt> dictItems) {
		this.dictItems = dictItems;
	}
	
}
