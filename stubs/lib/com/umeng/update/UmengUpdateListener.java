package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's result listener: status (UpdateStatus) and the new version,
 * if any.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
