/*
 * Builds a themed progress dialog, either centred or at a fixed size, whose message view is hidden
 * when the text is empty. The shorter create overloads delegate to the four-argument one, so
 * create(context) becomes create(context, "", "", true): a cancelable dialog with no message. Each
 * create stores the new dialog in a static field, and cancel or dismiss clear it.
 */
package com.valvitro.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valvitro.app.R;

/**
 * 自定义Dialog
 * 
 */
public class ProgressDialog extends Dialog {
	/**
	 * Holds only the most recently created dialog; a second create overwrites it, and cancel or
	 * dismiss on any instance sets it to null.
	 */
	private static ProgressDialog myProgressDialog;
	/**
	 * Only the create(Context, String, int) overload assigns this.
	 */
	private static TextView tvMessage;

	private ProgressDialog(Context context, int theme) {
		super(context, theme);
		// The context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity) context);
	}

	/**
	 * 带有对话框标题及消息
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param cancelable
	 * @return
	 */
	public static ProgressDialog create(Context context, String title,
			String message, boolean cancelable) {
		myProgressDialog = new ProgressDialog(context,
				R.style.CustomProgressDialog);
		myProgressDialog.setContentView(R.layout.myprogress_layout);
		myProgressDialog.setCancelable(cancelable);
		myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tv_message = (TextView) myProgressDialog
				.findViewById(R.id.tv_title);
		// Null and empty messages alike hide the view rather than leaving blank space.
		if (message == null || "".equals(message)) {
			tv_message.setVisibility(View.GONE);
		} else {
			tv_message.setText(message);
		}
		return myProgressDialog;
	}

	/**
	 * 不带对话框标题,不带按钮
	 * 
	 * @param context
	 * @param msg
	 * @param layout
	 * @return
	 */
	public static ProgressDialog create(Context context, String msg, int layout) {
		myProgressDialog = new ProgressDialog(context,
				R.style.CustomProgressDialog);
		myProgressDialog.setContentView(layout);
		myProgressDialog.setCancelable(false);
		myProgressDialog.setCanceledOnTouchOutside(false);
		// Window layout sizes are in pixels, so the dialog is 350 by 100 pixels whatever the
		// screen density.
		myProgressDialog.getWindow().getAttributes().height = 100;
		myProgressDialog.getWindow().getAttributes().width = 350;
		tvMessage = (TextView) myProgressDialog.findViewById(R.id.tv_title);
		if (msg == null || "".equals(msg)) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setText(msg);
		}
		return myProgressDialog;
	}

	/**
	 * 不可取消
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @return
	 */
	public static ProgressDialog create(Context context, String title,
			String message) {
		return create(context, title, message, false);
	}

	/**
	 * 不带对话框标题
	 * 
	 * @param msg
	 * @return
	 */
	public static ProgressDialog create(Context context, String msg) {
		return create(context, "", msg, true);
	}

	/**
	 * 设置ProgressDialog提示信息
	 */
	public void setMsg(String msg) {
		((TextView) findViewById(R.id.tv_title)).setText(msg);
	}

	/**
	 * 不带对话框标题,不带信息
	 * 
	 * @return
	 */
	public static ProgressDialog create(Context context) {
		return create(context, "");
	}

	@Override
	public void cancel() {
		super.cancel();
		myProgressDialog = null;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		myProgressDialog = null;
	}
}
