/*
 * Shows every adapter item as a child in one horizontal row and scrolls the row with scrollX.
 * Children are rebuilt from scratch whenever the adapter is set or reports a change, then measured
 * at natural width and laid out end to end. contentWidth from layout bounds the scroll range
 * through maxScroll and clamp. A GestureDetector fed from dispatchTouchEvent drives dragging,
 * flinging and item clicks. Flings run through an OverScroller that computeScroll advances each
 * frame.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：adapter 的每一项从左到右排成一行，可左右拖动和快速滑动，点击一项走 OnItemClickListener。
 * 项数不多（分类栏），所以每一项都建好子控件，不做回收。
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final OverScroller scroller;
	private final GestureDetector gestureDetector;
	/** 所有子控件的总宽度 */
	private int contentWidth;

	/**
	 * Both a change and an invalidation rebuild all children, so the row always matches the
	 * adapter's current count.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildChildren();
		}

		@Override
		public void onInvalidated() {
			rebuildChildren();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling; returning true lets the detector go on to report
				// scrolls and flings.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is positive when the finger moves left, which increases scrollX; clamp
				// keeps it within 0..maxScroll.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because content moves opposite to scrollX; the fling is
				// bounded to the same range as dragging.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the touch into content coordinates, where the children are laid out.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				// A tap on padding or past the last child reports nothing.
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter starts at the left edge.
		scrollTo(0, 0);
		rebuildChildren();
	}

	private void rebuildChildren() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// A null convertView makes the adapter create a new view for every item.
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Default when the adapter's view has no params: natural width and full
					// height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Adds each child without a layout request; a single requestLayout follows for the
				// whole rebuild.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// The row keeps no selection state.
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Scrolls so the child's left edge meets the view's left edge as far as the range allows;
		// this relies on the children already being laid out.
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(clamp(child.getLeft()), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children may be as tall as the row but no taller, unless the row's own height is
		// unspecified.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is used exactly; WRAP_CONTENT and MATCH_PARENT, both non-positive,
			// measure at natural width.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Total row width including padding, which is the basis of maxScroll.
		contentWidth = x + getPaddingRight();
		// Re-clamps in case the content became narrower.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int maxScroll() {
		// For 1500 px of content in a 1080 px view the limit is 420; content narrower than the
		// view gives 0.
		return Math.max(0, contentWidth - getWidth());
	}

	private int clamp(int scrollX) {
		return Math.max(0, Math.min(scrollX, maxScroll()));
	}

	@Override
	public void computeScroll() {
		// Called during drawing; each frame moves to the scroller's position and asks for the next
		// frame until the fling ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, then the detector sees every event, even ones a child
		// consumed, so a drag that starts on an item still scrolls.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}
}
