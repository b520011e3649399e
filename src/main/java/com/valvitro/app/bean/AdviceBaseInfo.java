package com.valvitro.app.bean;

/**
 * One entry of the doctor-advice list: the record id and title of an eye-test record; Serializable, as it travels
 * in Intent extras.
 */
public class AdviceBaseInfo extends EyeBaseInfo {
	/**
	 * Changing this makes objects serialized under the current value unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
