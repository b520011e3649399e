/*
 * Shows short custom toasts from the toast_view layout, placed at the bottom and 100 pixels up.
 * One static Toast is kept and cancelled before each new one, so rapid calls replace the message
 * instead of queueing. Any exception, such as a failed inflate, is swallowed and nothing is shown.
 */
package com.valvitro.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitro.app.MyApplication;
import com.valvitro.app.R;

public class ToastUtils {
	private static Toast mToast;
	/**
	 * Uses the application object as its context, so it can run without an Activity.
	 */
	public static void showToast(String content) {
		showToast(MyApplication.getApplication(), content, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String content) {
		showToast(context, content, Toast.LENGTH_SHORT);
	}
	/**
	 * The int goes to setText as a string resource id, so showToast(ctx, 5) looks up resource 5
	 * rather than showing "5".
	 */
	public static void showToast(Context context, int content) {
		showToast(context, content, Toast.LENGTH_SHORT);
	}

	private static void showToast(Context context, int content, int duration) {
		try {
			View view = View.inflate(context ,R.layout.toast_view, null);
			TextView tv_toast_content = (TextView) view.findViewById(R.id.tv_toast_content);
			tv_toast_content.setText(content);
			hideToast();
			mToast = new Toast(context);
			mToast.setDuration(duration);
			mToast.setView(view);
			mToast.setGravity(Gravity.BOTTOM, 0, 100);
			mToast.show();
		} catch (Exception e) {

		}
	}
	public static void showToast(Context context, String content, int duration) {
		try {
			View view = View.inflate(context ,R.layout.toast_view, null);
			TextView tv_toast_content = (TextView) view.findViewById(R.id.tv_toast_content);
			tv_toast_content.setText(content);
			hideToast();
			mToast = new Toast(context);
			mToast.setDuration(duration);
			mToast.setView(view);
			mToast.setGravity(Gravity.BOTTOM, 0, 100);
			mToast.show();
		} catch (Exception e) {

		}
	}


	private static void hideToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
