package com.valvitro.app.request;

import com.valvitro.app.bean.MineRequestPageInfo;

/**
 * Paged request for the user's questionnaires.
 */
public class VoA07010101In extends MineRequestPageInfo {
	public VoA07010101In(String busiType, String userId, int pageNum, int rowNum) {
		super(busiType, userId, pageNum, rowNum);
	}
}
