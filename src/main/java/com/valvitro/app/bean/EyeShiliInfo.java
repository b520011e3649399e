package com.valvitro.app.bean;

/**
 * One row of the acuity chart: the E's size in pixels and the acuity value it stands for.
 */
public class EyeShiliInfo {
	// E的大小
	private int width;
	// 视力值
	private float result;

	/**
	 * The size is in pixels, so the same row is physically smaller on a denser screen.
	 */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public float getResult() {
		return result;
	}

	public void setResult(float result) {
		this.result = result;
	}
}
