/*
 * Builds a dialog with a message, one confirm button and a close control. create inflates
 * dialog_alert_cancle and reuses CommonAlertDialog.Builder.bindButton for the confirm button. It
 * then applies the builder's two cancel options, back key and touch outside, which both default to
 * on.
 */
package com.valvitro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvitro.app.R;

/**
 * 带右上角关闭按钮的提示框：内容加一个确定按钮，关闭按钮只关闭对话框。
 */
public class CommonDialogHasCancle extends Dialog {

	public CommonDialogHasCancle(Context context) {
		super(context, R.style.dialog);
	}

	public static class Builder {
		private final Context context;
		private String message;
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Only a string resource id is accepted for the message.
		 */
		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setCanceledAble(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			this.canceledOnTouchOutside = cancel;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = context.getString(text);
			positiveListener = listener;
			return this;
		}

		public CommonDialogHasCancle create() {
			final CommonDialogHasCancle dialog = new CommonDialogHasCancle(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_alert_cancle, new FrameLayout(context), false);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			// Without setPositiveButton the text is null, so the confirm button is hidden.
			CommonAlertDialog.Builder.bindButton(dialog, (Button) layout.findViewById(R.id.btn_positive),
					positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses dismiss rather than cancel, so an OnCancelListener on the dialog is not
					// told about the close control.
					dialog.dismiss();
				}
			});
			// the layout's own width is kept: a floating dialog window wraps its content
			dialog.setContentView(layout, layout.getLayoutParams());
			// setCanceledOnTouchOutside(true) also turns cancelable on, so cancelable is applied last
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
