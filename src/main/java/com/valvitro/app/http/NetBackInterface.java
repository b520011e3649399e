/*
 * Callback contract for screens that start network requests and are also click listeners. The
 * request tasks call onLoding, onNoNetConnected, onSuccess and onFail; the remaining methods cover
 * toasts, navigation, the loading dialog and page refresh.
 */
package com.valvitro.app.http;

import android.content.Intent;
import android.view.View;

import com.valvitro.app.MyApplication;

public interface NetBackInterface extends View.OnClickListener{
	public void onLoding();

	/**
	 * requestCode is the value the caller gave the task, so one implementer can tell which request
	 * a result belongs to.
	 */
	public void onSuccess(String result, int requestCode);

	public void onFail();

	public void onNoNetConnected();

	boolean isNetworkConnected();

	void showToast(String string);

	void sendNetRequest(String url, String json, int requestCode);

	/** 关闭进度框 **/
	public void closeLoading();

	public void startActivity_check(Intent intent);

	public void startActivityForResult_check(Intent intent, int requestCode);

	public void jumpDialog();

	/** 刷新页面 **/
	public void loading_up();
	public MyApplication getMyLication();

	@Override
	void onClick(View view);
}
