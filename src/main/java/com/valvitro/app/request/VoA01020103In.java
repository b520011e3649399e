package com.valvitro.app.request;

import com.valvitro.app.bean.MineRequestInfo;

/**
 * Request for the child user's profile.
 */
public class VoA01020103In extends MineRequestInfo {
	public VoA01020103In(String busiType, String userId) {
		super(busiType, userId);
	}
}
