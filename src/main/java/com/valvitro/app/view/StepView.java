/*
 * Shows a row of four steps, each made of an icon, a dot and a label taken from three
 * RelativeLayouts in the inflated step_view layout, spaced evenly across the screen width.
 * setPosition marks one step's icon and dot as selected and shows only its label. A click on an
 * icon does the same and then reports the new index to the ChangeStepListener. The views exist
 * only after initView has run, and the two-argument constructor is what calls it.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.utils.DeviceUtils;

public class StepView extends LinearLayout implements View.OnClickListener {

	private ImageView[] imgViewPositions = new ImageView[4];
	private ImageView[] imgViewDots = new ImageView[4];
	private TextView[] tvPositions = new TextView[4];
	/**
	 * -1 means no step is selected yet, so the first valid setPosition always applies.
	 */
	private int selectedPosition = -1;
	public static final int DEFAULT_STEP_VALUE = 4;
	private static final String TAG = "StepView";
	private ChangeStepListener listener;

	public StepView(Context context) {
		super(context);
	}

	public StepView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initView(context);
	}

	public void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.step_view, null);
		// This is the gap between step centers: screen width minus four dimens_20 margins, split
		// into three gaps for four steps. With a 1080 px screen and dimens_20 of 20 px it is (1080
		// - 80) / 3 = 333.
		int itemWidth = (int) ((DeviceUtils.getScreenWidth(MyApplication.getApplication())
				- getResources().getDimension(R.dimen.dimens_20) * 2 - getResources().getDimension(R.dimen.dimens_20) * 2)
				/ (DEFAULT_STEP_VALUE - 1));
		int firstPosition = (int) getResources().getDimension(R.dimen.dimens_20);
		RelativeLayout rLayoutPosition = (RelativeLayout) rootView.findViewById(R.id.rlayout_position);
		// Children are wired only when a row has exactly four of them; otherwise that row's array
		// keeps null entries.
		if (rLayoutPosition.getChildCount() == DEFAULT_STEP_VALUE) {
			for (int i = 0; i < rLayoutPosition.getChildCount(); i++) {
				imgViewPositions[i] = (ImageView) rLayoutPosition.getChildAt(i);
				setIconPosition(imgViewPositions[i], firstPosition, itemWidth, i);
				// onClick reads this index back from the tag.
				imgViewPositions[i].setTag(i);
				imgViewPositions[i].setOnClickListener(this);
			}
		}
		RelativeLayout rLayoutDot = (RelativeLayout) rootView.findViewById(R.id.rLayout_dot);
		if (rLayoutDot.getChildCount() == DEFAULT_STEP_VALUE) {
			for (int i = 0; i < rLayoutDot.getChildCount(); i++) {
				imgViewDots[i] = (ImageView) rLayoutDot.getChildAt(i);
				setIconPosition(imgViewDots[i], firstPosition, itemWidth, i);
			}
		}
		RelativeLayout rLayoutTv = (RelativeLayout) rootView.findViewById(R.id.rLayout_tv);
		if (rLayoutTv.getChildCount() == DEFAULT_STEP_VALUE) {
			for (int i = 0; i < rLayoutTv.getChildCount(); i++) {
				tvPositions[i] = (TextView) rLayoutTv.getChildAt(i);
				setIconPosition(tvPositions[i], firstPosition, itemWidth, i);
			}
		}
		this.addView(rootView);
	}

	private void setIconPosition(View imgView, int firstPosition, int itemWidth, int position) {
		if (imgView == null || position < 0) {
			return;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
		if (position == 0) {
			// Subtracting half the child's width centers it on firstPosition + itemWidth *
			// position; for position 2, width 40, itemWidth 333 and firstPosition 20 the margin is
			// 20 + 666 - 20 = 666.
			params.leftMargin = firstPosition - imgView.getLayoutParams().width / 2;
		} else {
			params.leftMargin = firstPosition + itemWidth * position - imgView.getLayoutParams().width / 2;
		}
		imgView.setLayoutParams(params);
	}

	public void setPosition(int position) {
		// Out-of-range indexes and the step already selected are ignored.
		if (position < 0 || position >= DEFAULT_STEP_VALUE || selectedPosition == position) {
			return;
		}
		for (int i = 0; i < DEFAULT_STEP_VALUE; i++) {
			if (position == i) {
				imgViewPositions[i].setSelected(true);
				imgViewDots[i].setSelected(true);
				tvPositions[i].setVisibility(View.VISIBLE);
				selectedPosition = i;
			} else {
				imgViewPositions[i].setSelected(false);
				imgViewDots[i].setSelected(false);
				// INVISIBLE hides the unselected labels but keeps the layout space they take.
				tvPositions[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int position = (int) v.getTag();
			// Repeating the setPosition checks makes the listener fire only when the step actually
			// changes.
			if (position < 0 || position >= DEFAULT_STEP_VALUE || selectedPosition == position) {
				return;
			} else {
				setPosition(position);
			}
			if (listener != null) {
				listener.changeStep(position);
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
	}

	public void setListener(ChangeStepListener listener) {
		this.listener = listener;
	}

	public interface ChangeStepListener {
		void changeStep(int position);
	}

}
