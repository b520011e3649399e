/*
 * Holds a wiki category's id, name, icon image and color; the class has getters only, so nothing
 * in it assigns these fields.
 */
package com.valvitro.app.bean;

public class WikiType {
	
	private String typeId;
	private String typeName;
	private String iconImage;
	private String color;

	public String getColor() {
		return color;
	}
	public String getIconImage() {
		return iconImage;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getTypeId() {
		return typeId;
	}
}
