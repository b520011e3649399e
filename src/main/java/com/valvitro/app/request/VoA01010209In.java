package com.valvitro.app.request;

import com.valvitro.app.bean.ImgRequestBean;

/**
 * Uploads one image as Base64 text with its file suffix: the same fields as ImgRequestBean.
 */
public class VoA01010209In extends ImgRequestBean {
}
