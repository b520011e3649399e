/*
 * Builds a dialog from a title, a message and up to three labelled buttons. The Builder only
 * stores strings and listeners. create inflates dialog_alert, hides the title when none was set,
 * and wires each button through bindButton, which CommonDialogHasCancle also uses. Each button
 * dismisses the dialog, then passes the dialog and the matching DialogInterface BUTTON_ constant
 * to its listener.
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
 * 通用提示框：标题、内容和最多三个按钮（取消 / 中间 / 确定）。
 * 点击按钮先关闭对话框再回调监听；监听为 null 时只关闭。没设置的标题和按钮不显示。
 */
public class CommonAlertDialog extends Dialog {

	/**
	 * Applies the app's dialog theme; the content is set only by Builder.create.
	 */
	public CommonAlertDialog(Context context) {
		super(context, R.style.dialog);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText, negativeText, neutralText;
		private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The resource-id overloads resolve the string when called, through the builder's context.
		 */
		public Builder setTitle(int title) {
			return setTitle(context.getString(title));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(context.getString(message));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Stores the middle button's label and listener.
		 */
		public Builder setNeturalButton(int text, DialogInterface.OnClickListener listener) {
			return setNeturalButton(context.getString(text), listener);
		}

		public Builder setNeturalButton(String text, DialogInterface.OnClickListener listener) {
			neutralText = text;
			neutralListener = listener;
			return this;
		}

		public CommonAlertDialog create() {
			CommonAlertDialog dialog = new CommonAlertDialog(context);
			// Inflating against a throwaway FrameLayout without attaching gives the root the
			// layout params from its XML, which setContentView then receives.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_alert, new FrameLayout(context), false);
			TextView tvTitle = (TextView) layout.findViewById(R.id.title);
			if (title == null) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setText(title);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);
			// A button whose text was never set stays hidden, so a dialog built with only
			// setPositiveButton shows one button.
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_neutral), neutralText,
					neutralListener, DialogInterface.BUTTON_NEUTRAL);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			// the layout's own width is kept: a floating dialog window wraps its content
			dialog.setContentView(layout, layout.getLayoutParams());
			return dialog;
		}

		/**
		 * A null text hides the button and gives it no click handler; a null listener still
		 * dismisses the dialog.
		 */
		static void bindButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
