/*
 * A layout that turns swipes on its inflated content into one of four direction codes and can show
 * a matching image in its middle. The constructor builds the GestureDetector before inflating, and
 * the inflated view forwards every touch to that detector through onTouch. onFling classifies each
 * swipe and passes the code to DirectListener. The codes 0 to 3 also index middleEDrawables, so
 * setMiddleImage can show the image for a reported direction.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvitro.app.R;

public class GestureMiddleFling extends RelativeLayout implements View.OnTouchListener {

	private GestureDetector mGestureDetector;
	private ImageView imgViewMiddle;
	/**
	 * Ordered left, up, right, down, so indices 0 to 3 match the codes onFling reports.
	 */
	private int[] middleEDrawables = new int[]{R.drawable.icon_e_left_b, R.drawable.icon_e_up_b,
			R.drawable.icon_e_right_b, R.drawable.icon_e_down_b};
	// 事件监听
	private DirectListener listener;
	private Context context;
	private int flingDirection;

	/**
	 * Minimum travel along one axis, in pixels, for a fling to count as a direction.
	 */
	public static final int TOUCH_SLOP = 30;

	public void setDirectListener(DirectListener listener) {
		this.listener = listener;
	}

	public interface DirectListener {
		public void direct(int direction);
	}

		public GestureMiddleFling(Context context, AttributeSet attrs) {
		super(context, attrs);
		flingDirection = -1;
		this.context = context;
		initGesture();
		initLayout();
	}

	public void initLayout(){
		View view = LayoutInflater
				.from(context).inflate(R.layout.gesture_middle_fling, null);
		view.setOnTouchListener(this);
		imgViewMiddle = (ImageView) view.findViewById(R.id.imgView_middle);
		addView(view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void setMiddleImage(int direct, int width){
		// Codes outside 0 to 3 are ignored. width sets both sides, so the image stays square.
		if(direct >= 0 && direct <= 3){
			imgViewMiddle.setBackgroundResource(middleEDrawables[direct]);
			// The cast requires the image's layout params to be RelativeLayout params.
			RelativeLayout.LayoutParams params = (LayoutParams) imgViewMiddle.getLayoutParams();
			params.width = width;
			params.height = width;
			imgViewMiddle.setLayoutParams(params);
		}
	}

	/**
	 * 功能：Fling动作监听
	 */
	public void initGesture() {
		mGestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			/**
			 * 功能：Scroll 动作
			 */
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
									float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			/**
			 * 功能：Fling 动作
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
								   float velocityX, float velocityY) {
				int horizontalDistance = (int) Math.abs(e1.getX() - e2.getX());
				int verticalDistance = (int) Math.abs(e1.getY() - e2.getY());

				flingDirection = -1;

				// 满足x方向Scroll
				if (horizontalDistance >= TOUCH_SLOP) {
					// The horizontal test wins whenever x travel reaches the threshold, even if y
					// travel is larger; for example, dx 35 with dy 200 still yields left or right.
					if (e1.getX() - e2.getX() >= TOUCH_SLOP) {
						// 执行向左Scroll事件 (e1  e2 方向)
						flingDirection = 0;
					} else if (e2.getX() - e1.getX() >= TOUCH_SLOP) {
						// 执行向右Scroll事件 (e1  e2 方向)
						flingDirection = 2;
					}
				} else {
					// A vertical swipe needs strictly more than TOUCH_SLOP, while a horizontal one
					// accepts exactly 30.
					if (e1.getY() - e2.getY() > TOUCH_SLOP) {
						// 执行向上Scroll事件 (e1  e2 方向)
						flingDirection = 1;
					} else if (e2.getY() - e1.getY() > TOUCH_SLOP) {
						// 执行向下Scroll事件 (e1  e2 方向)
						flingDirection = 3;
					}
				}

				// Moves below the threshold leave flingDirection at -1 and report nothing.
				if(flingDirection >= 0 && listener != null){
					listener.direct(flingDirection);
				}

				// Always returns false, so the fling is never reported as consumed.
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result becomes the touch listener's return value, which decides whether
		// the inflated view consumes the event.
		return mGestureDetector.onTouchEvent(event);
	}
}
