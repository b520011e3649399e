/*
 * One attached resource: an id string and an int catalog value, set through the constructor or the
 * setters.
 */
package com.valvitro.app.request;

public class VoA02030202InExt {

	public VoA02030202InExt() {
		super();
	}
	
	public VoA02030202InExt(String resourceId, int resourceCatalog) {
		super();
		this.resourceId = resourceId;
		this.resourceCatalog = resourceCatalog;
	}

	private String resourceId ;
	
	/**
	 * As an int, the catalog defaults to 0 with the no-arg constructor rather than null.
	 */
	private int resourceCatalog;

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceCatalog() {
		return resourceCatalog;
	}

	public void setResourceCatalog(int resourceCatalog) {
		this.resourceCatalog = resourceCatalog;
	}
	
	
	
}
