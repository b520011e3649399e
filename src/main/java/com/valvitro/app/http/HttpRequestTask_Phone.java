/*
 * Runs one GET of a URL off the main thread, with no body, and reports the outcome to a
 * NetBackInterface. The connectivity check, the loading signal and the success or failure routing
 * match HttpRequestTask. The only difference is that doInBackground calls
 * PostUtil.doGet_phone(url).
 */
package com.valvitro.app.http;

import android.os.AsyncTask;

import com.valvitro.app.utils.PostUtil;

public class HttpRequestTask_Phone extends AsyncTask<Object, Object, String> {
	private boolean isNetConnected;
	private String url;
	private int requestCode;
	private NetBackInterface netBackInterface;

	public HttpRequestTask_Phone(boolean isNetConnected, String url,
			
			int requestCode, NetBackInterface netBackInterface) {
		this.isNetConnected = isNetConnected;
		this.url = url;
		this.requestCode = requestCode;
		this.netBackInterface = netBackInterface;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isNetConnected) {
			netBackInterface.onNoNetConnected();
			// Cancelling here means onCancelled runs instead of onPostExecute, so the caller gets
			// only onNoNetConnected.
			this.cancel(true);
		} else {
			// 提示加载对话框
			netBackInterface.onLoding();
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		return PostUtil.doGet_phone(url);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// A null return from doGet_phone routes to onFail; any other string goes to onSuccess with
		// requestCode.
		if (result != null) {
			netBackInterface.onSuccess(result, requestCode);
		} else {
			netBackInterface.onFail();
		}
	}
}
