package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK's result callback (login, sendMessage). The in-memory stand-in
 * calls it on the caller's thread.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
