package com.valvitro.app.request;

import com.valvitro.app.bean.AttentionData;

/**
 * One followed contact: the same fields as AttentionData.
 */
public class VoA02050201OutExt extends AttentionData {
}
