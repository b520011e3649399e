/*
 * Arranges its children evenly around a circle and turns them all together. It can also animate a
 * chosen child to the angle firstChildPosition. Every position comes from one shared angle.
 * onLayout places child i at childAngle(i), and both touch moves and the ValueAnimator change
 * angle and then request a new layout. A drag ends by snapping the nearest child into place. A tap
 * is hit-tested in onTap, which either rotates the tapped child in or reports a click.
 * selectedView names the child at the chosen angle. It is set on the first layout, after each
 * finished rotation, and on taps when rotation is off.
 */
package com.valvitro.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitro.app.R;

/**
 * 圆形菜单：子控件均匀排在一个圆上。拖动可旋转；点击某一项会把它转到 firstChildPosition
 * 所在的位置并回调 onItemSelected，点击已在该位置的一项回调 onItemClick。
 * 回调里的 name 是该项里第一个 TextView 的文字。
 */
public class CircleLayout extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(View view, String name);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, String name);
	}

	public interface OnRotationFinishedListener {
		void onRotationFinished();
	}

	private OnItemSelectedListener onItemSelectedListener;
	private OnItemClickListener onItemClickListener;
	private OnRotationFinishedListener onRotationFinishedListener;

	/** 选中位置的角度：0 东, 90 南, 180 西, 270 北 */
	private int firstChildPosition;
	/**
	 * When false, drags are ignored, and tapping an item selects it in place without any rotation.
	 */
	private boolean isRotating;
	/** 旋转速度，越大越快 */
	private int speed;
	/** 整个圆的当前转角 */
	private float angle = 0;
	/**
	 * The child counted as sitting at firstChildPosition; a tap on it reports a click instead of a
	 * selection.
	 */
	private View selectedView;

	/**
	 * The most recent snap animation, kept so that a new touch-down can cancel it.
	 */
	private ValueAnimator animator;
	private final int touchSlop;
	/**
	 * The touch-down point, and the finger's angle in degrees around the view centre at the
	 * previous move.
	 */
	private float downX, downY, lastTouchAngle;
	private boolean moved;

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleLayout);
		int bg = a.getResourceId(R.styleable.CircleLayout_circleBackground, 0);
		firstChildPosition = a.getInt(R.styleable.CircleLayout_firstChildPosition, 270);
		isRotating = a.getBoolean(R.styleable.CircleLayout_isRotating, true);
		// Clamped to at least 1 because rotateToFirst divides by speed.
		speed = Math.max(1, a.getInt(R.styleable.CircleLayout_speed, 25));
		a.recycle();
		// A resource id of 0 means the attribute was not set.
		if (bg != 0) {
			setBackgroundResource(bg);
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnRotationFinishedListener(OnRotationFinishedListener listener) {
		onRotationFinishedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int side = Math.min(w, h);
		// Each child may take at most a third of the shorter side, so three of the largest child
		// fit across. For a 900 by 1200 space the limit is 300; a size of 0 leaves children
		// unconstrained.
		int childSpec = side > 0 ? MeasureSpec.makeMeasureSpec(side / 3, MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxChild = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childSpec, childSpec);
			maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// Asks for three times the largest child in each direction. A largest child of 200 gives
		// 600, which resolveSize caps by an AT_MOST limit or replaces with an EXACTLY size.
		setMeasuredDimension(resolveSize(maxChild * 3, widthMeasureSpec), resolveSize(maxChild * 3, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		float cx = (r - l) / 2f;
		float cy = (b - t) / 2f;
		int maxChild = 0;
		for (int i = 0; i < count; i++) {
			maxChild = Math.max(maxChild, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
		}
		// Pulls the radius in by half the largest child, so that child's outer edge stays inside
		// the view.
		float radius = Math.min(cx, cy) - maxChild / 2f;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Angles grow clockwise on screen because y points down. With four children,
			// firstChildPosition 270 and angle 0, children 0 to 3 land at the top, right, bottom
			// and left.
			double rad = Math.toRadians(childAngle(i));
			int x = Math.round(cx + (float) (radius * Math.cos(rad)));
			int y = Math.round(cy + (float) (radius * Math.sin(rad)));
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			child.layout(x - cw / 2, y - ch / 2, x - cw / 2 + cw, y - ch / 2 + ch);
		}
		// Only on the first layout, picks the child already nearest the chosen angle, without
		// firing any callback.
		if (selectedView == null) {
			selectedView = getChildAt(nearestToFirst());
		}
	}

	/**
	 * Unnormalised angle of child i; it can exceed 360, which cos, sin and shortest all accept.
	 */
	private float childAngle(int index) {
		return firstChildPosition + angle + index * 360f / getChildCount();
	}

	/** 把角度差换成 -180..180 之间的最短转向 */
	private static float shortest(float delta) {
		// Java's % keeps the sign of the dividend, so the result still needs folding into (-180,
		// 180]. For example, 350 gives -10, -190 gives 170, and -180 becomes 180.
		delta %= 360;
		if (delta > 180) {
			delta -= 360;
		} else if (delta <= -180) {
			delta += 360;
		}
		return delta;
	}

	/**
	 * Index of the child with the smallest angular distance to firstChildPosition; the strict
	 * less-than keeps the lower index on ties.
	 */
	private int nearestToFirst() {
		int best = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (Math.abs(shortest(childAngle(i) - firstChildPosition))
					< Math.abs(shortest(childAngle(best) - firstChildPosition))) {
				best = i;
			}
		}
		return best;
	}

	/**
	 * Finger angle around the view centre, from -180 to 180 degrees, using the same clockwise
	 * convention as childAngle.
	 */
	private float touchAngle(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
	}

	/**
	 * Intercepting every event while enabled means children never receive touches; taps on them
	 * are resolved by position in onTap.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单项里的按钮不单独处理点击，触摸统一交给圆形菜单
		return isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running snap; its cancel flag then suppresses the selection and finish
			// callbacks.
			if (animator != null) {
				animator.cancel();
			}
			downX = ev.getX();
			downY = ev.getY();
			lastTouchAngle = touchAngle(downX, downY);
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// With rotation off, moved stays false, so every gesture ends as a tap.
			if (!isRotating) {
				break;
			}
			if (!moved && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
				moved = true;
				// From here on, the parent (such as a scroll container) may not take the gesture
				// away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (moved) {
				float a = touchAngle(ev.getX(), ev.getY());
				// Adds the shortest step rather than the raw difference. Crossing atan2's ±180
				// seam from 179 to -179 therefore moves 2 degrees instead of -358.
				angle += shortest(a - lastTouchAngle);
				lastTouchAngle = a;
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				rotateToFirst(nearestToFirst());
			} else {
				onTap(ev.getX(), ev.getY());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled tap does nothing, but a cancelled drag still snaps so no child is left
			// between positions.
			if (moved) {
				rotateToFirst(nearestToFirst());
			}
			break;
		}
		return true;
	}

	/**
	 * Hit-tests the point against child bounds, all in this view's coordinates. The first child by
	 * index that contains the point wins, and a point on no child does nothing.
	 */
	private void onTap(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				if (child == selectedView) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(child, nameOf(child));
					}
				} else if (isRotating) {
					// The selection is reported when the animation ends, not here.
					rotateToFirst(i);
				} else {
					// With rotation off, a tap selects in place and fires both the selection and
					// the click callbacks.
					selectedView = child;
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(child, nameOf(child));
					}
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(child, nameOf(child));
					}
				}
				return;
			}
		}
	}

	/** 转动整个圆，使第 index 项停在 firstChildPosition；转完后回调 */
	private void rotateToFirst(final int index) {
		// Turns the shortest way, so the circle never rotates more than 180 degrees.
		float delta = shortest(firstChildPosition - childAngle(index));
		// Duration is delta divided by speed times 30 degrees per second. A 180-degree turn at
		// speed 25 takes 240 ms, and a zero delta ends at once and still fires the callbacks.
		animator = ValueAnimator.ofFloat(angle, angle + delta);
		// speed 25 约每秒 750 度
		animator.setDuration((long) (Math.abs(delta) * 1000 / (speed * 30f)));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the shared angle and relayouts, so the children follow the
				// animation.
				angle = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// cancel() delivers onAnimationCancel before onAnimationEnd, so this flag keeps a
			// cancelled snap from reporting.
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled) {
					return;
				}
				// Keeps angle bounded across many turns; positions do not change because they
				// repeat every 360 degrees.
				angle %= 360;
				View child = getChildAt(index);
				// Selection fires only when the child actually changed, while the finish callback
				// fires after every uncancelled rotation.
				if (child != null && child != selectedView) {
					selectedView = child;
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(child, nameOf(child));
					}
				}
				if (onRotationFinishedListener != null) {
					onRotationFinishedListener.onRotationFinished();
				}
			}
		});
		animator.start();
	}

	/**
	 * Depth-first search for the first TextView, buttons included, returning its text, or null
	 * when the view contains none.
	 */
	private static String nameOf(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String name = nameOf(group.getChildAt(i));
				if (name != null) {
					return name;
				}
			}
		}
		return null;
	}
}
