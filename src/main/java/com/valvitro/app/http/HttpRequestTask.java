/*
 * Runs one POST of a JSON string off the main thread and reports the outcome to a
 * NetBackInterface. onPreExecute uses the connectivity flag given to the constructor: if it is
 * false it calls onNoNetConnected and cancels; otherwise it calls onLoding. doInBackground calls
 * PostUtil.doPost(url, json). onPostExecute then calls onSuccess with the caller's requestCode, or
 * onFail.
 */
package com.valvitro.app.http;

import android.os.AsyncTask;

import com.valvitro.app.utils.PostUtil;

public class HttpRequestTask extends AsyncTask<Object, Object, String> {

	private boolean isNetConnected;
	private String url;
	private String json;
	private int requestCode;
	private NetBackInterface netBackInterface;

	public HttpRequestTask(boolean isNetConnected, String url, String json,
			int requestCode, NetBackInterface netBackInterface) {
		this.isNetConnected = isNetConnected;
		this.url = url;
		this.json = json;
		this.requestCode = requestCode;
		this.netBackInterface = netBackInterface;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so neither onSuccess
		// nor onFail fires after this branch.
		if (!isNetConnected) {
			netBackInterface.onNoNetConnected();
			this.cancel(true);
		} else {
			// 提示加载对话框
			netBackInterface.onLoding();
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		return PostUtil.doPost(url, json);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// A null return from doPost counts as failure; any non-null string, including an empty
		// one, counts as success.
		if (result != null) {
			netBackInterface.onSuccess(result, requestCode);
		} else {
			netBackInterface.onFail();
		}
	}
}
