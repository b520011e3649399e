/*
 * Adds a stretchable refresh header, a load-more footer and a left-swipe menu on each row to a
 * ListView. onInterceptTouchEvent records the down point and finds the touched row, and it may
 * take the gesture to close an open menu or to start a swipe. onTouchEvent then drags the row, or
 * grows the header at the top or the footer margin at the end, and on release decides whether to
 * refresh, load more, open or close. Callers end work with stopRefresh and stopLoadMore, since
 * pullRefreshing and pullLoading block new triggers until then.
 */
package com.valvitro.app.view.swipepulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.valvitro.app.R;

/**
 * 带下拉刷新头、上拉加载尾的 ListView，每一行向左滑可露出 SwipeMenuCreator 建的菜单。
 * 菜单点击回调里的 position 是 adapter 里的位置（不算刷新头）；OnItemClickListener 的位置照常包含刷新头。
 */
public class PullToRefreshSwipeMenuListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/** 拉动距离与头/尾伸长的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener xListViewListener;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private SwipeMenuCreator menuCreator;

	private final LinearLayout headerContainer;
	private final View headerContent;
	private final TextView headerHint;
	private final View headerProgress;
	/**
	 * Read from the content's layout params instead of measured, so it is known in the
	 * constructor. The header must be pulled taller than this to refresh, and it is held at this
	 * height while refreshing.
	 */
	private final int headerContentHeight;
	private boolean pullRefreshEnable = true;
	/**
	 * True from the release that calls onRefresh until stopRefresh; while it is set, pulling
	 * leaves the hint text alone and starts no new refresh.
	 */
	private boolean pullRefreshing;

	private final View footerContent;
	private final TextView footerHint;
	private final View footerProgress;
	/** 上拉超过这个距离（px）松手就加载更多 */
	private final int pullLoadMoreDelta;
	/**
	 * False by default, so the footer content stays GONE until setPullLoadEnable(true).
	 */
	private boolean pullLoadEnable;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true); it blocks repeated
	 * onLoadMore calls.
	 */
	private boolean pullLoading;

	private final int touchSlop;
	private float downX, downY, lastY;
	/**
	 * True while the touched row follows the finger horizontally.
	 */
	private boolean swiping;
	/** 这次触摸只用来关上已打开的菜单 */
	private boolean swallowing;
	/**
	 * Chosen so that the row offset equals swipeStartOffset plus the finger's travel since the
	 * down point.
	 */
	private float swipeStartOffset;
	/**
	 * The row under the last down, or null over the header, the footer or empty space.
	 */
	private SwipeMenuLayout touchView;
	/**
	 * The row whose menu a release last opened; cleared when a tap elsewhere closes it.
	 */
	private SwipeMenuLayout openedView;

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50dp in pixels, e.g. 100 at density 2.
		pullLoadMoreDelta = (int) (50 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 刷新头：外层随拉动改变高度，内容贴底显示
		LinearLayout header = new LinearLayout(context);
		headerContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, header, false);
		// The container starts at height 0, so the header takes no space until the list is pulled
		// down.
		header.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerContent = headerContainer.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerContainer.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = headerContainer.findViewById(R.id.xlistview_header_progressbar);
		headerContentHeight = headerContent.getLayoutParams().height;
		// The header is not selectable and takes list position 0, so ListView positions are one
		// higher than adapter positions.
		addHeaderView(header, null, false);

		// 加载尾：内容的下边距随上拉变大
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		// The footer view stays in the list even while its content is hidden, so getCount()-1 is
		// the footer's position.
		footerContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		xListViewListener = listener;
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		onSwipeListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// INVISIBLE, not GONE: the header can still be stretched by pulling, but it shows nothing
		// and starts no refresh.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			// Enabling again drops any load in progress and restores the footer's idle look.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
			// A tap on the footer starts a load just as a pull does.
			footerContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerContent.setOnClickListener(null);
		}
	}

	/** 刷新结束：收起刷新头 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerProgress.setVisibility(View.INVISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_normal);
			// With pullRefreshing now false, resetHeaderHeight animates the header down to 0.
			resetHeaderHeight();
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterLoading(false);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// ListView wraps this again for the header and footer, so positions that reach the
		// wrapper's getView exclude the header.
		super.setAdapter(new SwipeMenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastY = ev.getRawY();
			swiping = false;
			swallowing = false;
			// pointToPosition gives -1 off any row, and getChildAt returns null for an
			// out-of-range index, so touchView ends up null there as well as over the header and
			// footer.
			View view = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
			// A touch on the open row itself passes through, so its menu buttons stay clickable.
			if (openedView != null && openedView.isOpen() && openedView != touchView) {
				// 点别处先关上打开的菜单，这次触摸不再做别的
				openedView.smoothClose();
				openedView = null;
				swallowing = true;
				// Returning true sends this event and the rest of the gesture to onTouchEvent,
				// where swallowing consumes them.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A horizontal drag that began over a child view is taken from the child here;
			// onTouchEvent runs the same check for moves that the list receives directly.
			if (startSwipeIfNeeded(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 横向移动超过阈值且这一行有菜单时开始侧滑 */
	private boolean startSwipeIfNeeded(MotionEvent ev) {
		// A swipe starts at most once per gesture, and never on a row whose menu is empty (width
		// 0).
		if (swiping || touchView == null || touchView.getMenuWidth() == 0) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Example with slop 16: dx -30, dy 10 starts a swipe, but dx -30, dy 40 does not, which
		// leaves the move to scrolling or pulling.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			swiping = true;
			// At this moment the travel is dx, so the row keeps its offset. A closed row with dx
			// -30 gives a start of 30, and a later travel of -130 swipes it to -100.
			swipeStartOffset = touchView.getOffset() - dx;
			// Keeps an enclosing parent from intercepting the rest of the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (onSwipeListener != null) {
				onSwipeListener.onSwipeStart(touchView.getPosition());
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Every event of a swallowed gesture is consumed without reaching ListView, and the state
		// ends at UP or CANCEL.
		if (swallowing) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swallowing = false;
			}
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (!swiping && startSwipeIfNeeded(ev)) {
				// The list has already begun handling this gesture as a tap or scroll, so it is
				// cancelled before the row takes over.
				cancelSuper(ev);
			}
			if (swiping) {
				touchView.swipe(swipeStartOffset + ev.getX() - downX);
				return true;
			}
			// lastY moves on with each event, so deltaY is the movement since the previous move,
			// not since the down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once the header has any height it follows the finger both ways; otherwise only a
			// downward move grows it. The footer works the same way at the end with upward moves.
			// Example: a 90px pull down adds 90/1.8 = 50px of header.
			if (getFirstVisiblePosition() == 0 && (headerVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && (footerBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			// Breaking falls through to super.onTouchEvent, so the list still scrolls as usual.
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				// The menu opens when dragged past half its width: with a 200px menu, an offset of
				// -120 is below -100 and opens, while -80 closes.
				if (touchView.getOffset() < -touchView.getMenuWidth() / 2f) {
					touchView.smoothOpen();
					openedView = touchView;
				} else {
					touchView.smoothClose();
				}
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeEnd(touchView.getPosition());
				}
				// The release is turned into a cancel so ListView does not take it as a click or
				// fling.
				cancelSuper(ev);
				return true;
			}
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only if the header was pulled taller than its content;
				// resetHeaderHeight then keeps it at the content height instead of 0.
				if (pullRefreshEnable && !pullRefreshing && headerVisibleHeight() > headerContentHeight) {
					pullRefreshing = true;
					headerHint.setText(R.string.xlistview_header_hint_loading);
					headerProgress.setVisibility(View.VISIBLE);
					if (xListViewListener != null) {
						xListViewListener.onRefresh();
					}
				}
				// Called even when no refresh starts, so a short pull springs back.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// The margin must pass pullLoadMoreDelta, e.g. 100px at density 2, which takes a
				// pull of more than 180px.
				if (pullLoadEnable && !pullLoading && footerBottomMargin() > pullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 让 ListView 放弃这次按下（不再当作点击或滚动） */
	private void cancelSuper(MotionEvent ev) {
		// A copy of the current event with only the action changed, so coordinates and time match;
		// obtain draws from a pool, hence the recycle.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private int headerVisibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights clamp to 0, so pushing up past the top only collapses the header.
		headerContainer.getLayoutParams().height = Math.max(0, height);
		headerContainer.requestLayout();
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight(headerVisibleHeight() + (int) delta);
		if (pullRefreshEnable && !pullRefreshing) {
			// The hint switches to ready once the header is taller than its content, the same test
			// the release uses.
			headerHint.setText(headerVisibleHeight() > headerContentHeight
					? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
		// Keeps the list at its first position while the header changes height.
		setSelection(0);
	}

	/** 刷新中收回到刷新头的高度，否则收起 */
	private void resetHeaderHeight() {
		int height = headerVisibleHeight();
		// Nothing to do when the header is already collapsed, or when refreshing and already at or
		// below the content height.
		if (height == 0 || (pullRefreshing && height <= headerContentHeight)) {
			return;
		}
		// Refreshing at height 300 with content 180 animates from 300 to 180; otherwise the target
		// is 0.
		animateValue(height, pullRefreshing ? headerContentHeight : 0, true);
	}

	private int footerBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin = Math.max(0, margin);
		footerContent.requestLayout();
	}

	private void updateFooterHeight(float delta) {
		// The margin is clamped at 0 the same way the header height is.
		setFooterBottomMargin(footerBottomMargin() + (int) delta);
		if (pullLoadEnable && !pullLoading) {
			if (footerBottomMargin() > pullLoadMoreDelta) {
				footerHint.setText(R.string.xlistview_footer_hint_ready);
			} else {
				footerHint.setText("查看更多");
			}
		}
	}

	private void resetFooterHeight() {
		if (footerBottomMargin() > 0) {
			animateValue(footerBottomMargin(), 0, false);
		}
	}

	private void animateValue(int from, int to, final boolean header) {
		// A 300ms animation; each frame goes through the clamping setter for the header height or
		// the footer margin.
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (header) {
					setHeaderVisibleHeight(value);
				} else {
					setFooterBottomMargin(value);
				}
			}
		});
		animator.start();
	}

	private void startLoadMore() {
		// Stops a pull and a footer tap from both calling onLoadMore before stopLoadMore.
		if (pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterLoading(true);
		if (xListViewListener != null) {
			xListViewListener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		// While loading, the progress shows and the hint keeps its space but is hidden.
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		footerHint.setText("查看更多");
	}

	/** 把每一行包进 SwipeMenuLayout；其余全部转给原 adapter */
	private class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnMenuClickListener {
		private final ListAdapter adapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			if (convertView == null) {
				// A menu is built only for a new row, and recycled rows keep theirs; create gets
				// no position, so one creator fills the menu for every row.
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				// The wrapped adapter gets no convertView for a new row, and its view becomes the
				// layout's content.
				layout = new SwipeMenuLayout(getContext(), adapter.getView(position, null, parent), menu, this);
			} else {
				// Every view this adapter returns is a SwipeMenuLayout, so a recycled one can be
				// cast.
				layout = (SwipeMenuLayout) convertView;
				// Snapped shut without animation so a row reused for other data is not shown with
				// its menu open.
				layout.closeMenu();
				// The old content is offered for reuse, and it is replaced only if the wrapped
				// adapter returns a different view.
				View content = adapter.getView(position, layout.getContentView(), parent);
				if (content != layout.getContentView()) {
					layout.setContentView(content);
				}
			}
			// Set on every bind, so menu clicks and swipe callbacks report the row's current data
			// position.
			layout.setPosition(position);
			return layout;
		}

		@Override
		public void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
			if (onMenuItemClickListener != null) {
				onMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
			}
			// The row closes after any menu click, whether a listener is set or not.
			layout.smoothClose();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			// Worked out from the count instead of asking the wrapped adapter's isEmpty.
			return adapter.getCount() == 0;
		}
	}
}
