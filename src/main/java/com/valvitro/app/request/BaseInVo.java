package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Parent of the request beans; each one reports its own type so fastjson can bind it. The type is
 * not part of the request body.
 */
public abstract class BaseInVo {

	/**
	 * This keeps the type out of the request JSON; without it a "type" key would be sent.
	 */
	@JSONField(serialize = false)
	public abstract TypeReference getType();
}
