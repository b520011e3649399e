/*
 * Draws the items around currentItem, shifted by offset. A drag adds finger movement to offset,
 * and normalizeOffset turns each overflow past half an item into a change of currentItem, so
 * currentItem changes during the drag, not only at the end. On release, settle animates offset
 * back to 0 and then tells the listeners. setCurrentItem uses the same offset shift to animate a
 * jump.
 */
package com.valvitro.app.view.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示 5 项，中间两条线之间的一项为当前项。上下拖动换项，松手后对齐到最近的一项，
 * 并通知 OnWheelScrollListener。cyclic 时首尾相接。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private boolean cyclic;
	/**
	 * An index into the adapter, 0..count-1.
	 */
	private int currentItem;
	/** 内容相对当前项的竖直位移（px），向下为正 */
	private float offset;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * 40dp in pixels, e.g. 80 at density 2; it is the height of one row and, in onMeasure, the
	 * extra width.
	 */
	private final int itemHeight;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;
	/**
	 * Set on the first move of a drag and cleared when the release's settle ends.
	 */
	private boolean scrolling;
	private ValueAnimator animator;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		itemHeight = (int) (40 * density);
		itemPaint.setTextSize(16 * scaled);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(20 * scaled);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** animated 为 true 时从原来的项滚到新项 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Cyclic wheels wrap: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = wrap(index, count);
		}
		if (index == currentItem) {
			return;
		}
		if (animated) {
			// 先保持画面不动，再把位移动画归零
			offset += (index - currentItem) * itemHeight;
			currentItem = index;
			// notify is false, so listeners hear nothing of this programmatic change.
			settle(false);
		} else {
			offset = 0;
			currentItem = index;
		}
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the sign, so -1 % 12 is -1; adding count and taking % again gives 11.
		return ((index % count) + count) % count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < itemsCount(); i++) {
			// The width fits the widest item in the larger centre font, plus one itemHeight.
			textWidth = Math.max(textWidth, centerPaint.measureText(adapter.getItem(i)));
		}
		setMeasuredDimension(resolveSize((int) textWidth + itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// half is 3, so 7 rows are drawn: the 5 visible ones and one more on each side for rows
		// sliding in.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			float y = centerY + i * itemHeight + offset;
			// The row within half an item of the centre gets the larger black font.
			Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? centerPaint : itemPaint;
			// Subtracting the mean of ascent and descent centres the glyphs on y.
			canvas.drawText(text, centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			// Returning false on a disabled or empty wheel leaves the gesture to other views.
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (animator != null) {
				// Cancelling a running settle runs its end listener (Animator.cancel finishes with
				// onAnimationEnd), so offset snaps to 0 and a pending finish is reported.
				animator.cancel();
			}
			lastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A tap without a move never sets scrolling, so no listener is called and nothing
			// settles.
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			normalizeOffset();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				settle(true);
			}
			break;
		}
		return true;
	}

	/** 位移超过半项就换到相邻的一项；不循环时两端最多拉出半项 */
	private void normalizeOffset() {
		int count = itemsCount();
		float half = itemHeight / 2f;
		// At itemHeight 80, half is 40, so an offset of 100 moves currentItem back by one and
		// leaves offset at 20; dragging down brings earlier items to the centre.
		while (offset > half) {
			if (!cyclic && currentItem == 0) {
				// On a non-cyclic wheel the drag stops half an item past the first item.
				offset = half;
				break;
			}
			currentItem = wrap(currentItem - 1, count);
			offset -= itemHeight;
		}
		while (offset < -half) {
			if (!cyclic && currentItem == count - 1) {
				offset = -half;
				break;
			}
			currentItem = wrap(currentItem + 1, count);
			offset += itemHeight;
		}
	}

	/** 位移动画归零；notify 为 true 时结束后通知滚动停止 */
	private void settle(final boolean notify) {
		// Each call replaces animator, so onTouchEvent and setCurrentItem can cancel the latest
		// one.
		animator = ValueAnimator.ofFloat(offset, 0);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// offset ends at exactly 0, also when the animation is cancelled part way.
				offset = 0;
				invalidate();
				if (notify) {
					scrolling = false;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingFinished(WheelView.this);
					}
				}
			}
		});
		animator.start();
	}
}
