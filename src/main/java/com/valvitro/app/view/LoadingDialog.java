/*
 * A dialog with a rotating image; the rotation runs only while the dialog is started.
 */
package com.valvitro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.valvitro.app.R;

/**
 * 加载提示框：转动的图标加“正在加载”文字，返回键可取消。
 */
public class LoadingDialog extends Dialog {

	private ImageView progressImage;

	public LoadingDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.loding_layout);
		progressImage = (ImageView) findViewById(R.id.progress_imageview);
		// The back key cancels the dialog, but touching outside does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// One full turn per second around the image centre, repeated forever at constant speed.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		progressImage.startAnimation(rotate);
	}

	@Override
	protected void onStop() {
		// Clears the animation before stopping so it does not keep running after the dialog
		// closes.
		progressImage.clearAnimation();
		super.onStop();
	}
}
