package com.valvitro.app.request;

import com.valvitro.app.bean.ImgResponseBeanFile;

/**
 * An uploaded file as the server names it: the same field as ImgResponseBeanFile.
 */
public class FileVO extends ImgResponseBeanFile {
}
