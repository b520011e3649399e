/*
 * Base for beans that want a reflective toString and a public clone.
 */
package com.valvitro.app.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Bean基类  提供了toString()和clone()方法
 * 
 * 
 */

public class BaseBean implements Serializable, Cloneable {
	/**
	 * Lists only fields declared by the runtime class itself, not its superclasses, in
	 * getDeclaredFields order, e.g. "[a=1  b=null  ]"; an unreadable field is skipped after its
	 * stack trace is printed.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		Field[] fields = this.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			String name = field.getName();

			Object object;
			try {
				object = field.get(this);
				sb.append(name + "=" + object + "  ");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Shallow copy: objects referenced by fields are shared with the clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
