package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK. There is no update server here, so update() always answers
 * that there is no newer version: the listener gets UpdateStatus.No and no response, later, on the
 * main thread, as the real check would. The auto-popup setting only matters when an update is
 * found, which never happens here.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;
	private static boolean updateAutoPopup = true;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	/**
	 * This stub ignores the response and shows a fixed title with one button, unlike Umeng's
	 * dialog, which describes the new version.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setPositiveButton("确定", null).show();
	}
}
