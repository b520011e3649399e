package com.selsavex.customview.impl;

/**
 * Callback contract for progress reporting: onProgress for each update, onComplete once the final
 * value is reached.
 */
public interface JiaOnProgressListener {
	
	/**
	 * 进度的时候回调
	 * @param progress
	 */
	public void onProgress(int progress);

	/**
	 * 完成的时候回调
	 * @param progress
	 */
	public void onComplete(int progress);
	
}
