package com.valvitro.app.request;

import com.valvitro.app.bean.MineRequestInfo;

/**
 * Request for the user's centre information (Me tab).
 */
public class VoA01020101In extends MineRequestInfo {
	public VoA01020101In(String busiType, String userId) {
		super(busiType, userId);
	}
}
