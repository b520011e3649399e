package com.valvitro.app.request;

import com.valvitro.app.bean.MineRequestPageInfo;

/**
 * Paged request for the user's eye-test records.
 */
public class VoA02030101In extends MineRequestPageInfo {
	public VoA02030101In(String busiType, String userId, int pageNum, int rowNum) {
		super(busiType, userId, pageNum, rowNum);
	}
}
