/*
 * Wraps a caller-supplied view in a dialog styled with R.style.dialog, set as its content at
 * construction.
 */
package com.valvitro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valvitro.app.R;

public class JumpDialog extends Dialog {

	public JumpDialog(Context context, View view) {
		super(context, R.style.dialog);
		setContentView(view);
	}

}
