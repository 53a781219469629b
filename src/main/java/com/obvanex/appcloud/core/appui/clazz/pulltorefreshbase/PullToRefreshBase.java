/*
 * A vertical LinearLayout stacks a label header, the subclass's view and a label footer, and
 * negative padding hides both labels. onInterceptTouchEvent decides when a vertical drag starts at
 * an end the subclass reports as ready. onTouchEvent then follows the finger through pullEvent. On
 * release it either parks the layout in the refreshing position and calls the listener, or scrolls
 * back. state, currentMode and the scroll offset are shared by these paths, and onRefreshComplete
 * ends a refresh by scrolling back to rest.
 */
package com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉/上拉刷新的基类: 顶部 header、可刷新的 view、底部 footer 纵向排列,
 * header/footer 由负的 padding 藏在可见区域之外, 拉动时整体滚动把它们露出来。
 * 拉过 header 高度后松开即进入刷新状态并回调监听器, 刷新完成后调用 {@link #onRefreshComplete()} 收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Mode values are bit flags: MODE_BOTH is 1 | 2, so the mode & checks in onInterceptTouchEvent
	 * accept either direction when both are set.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;
	public static final int MODE_BOTH = 3;

	/**
	 * Values of state: pulling but not yet past the header height, pulled past it so that a
	 * release would refresh, and refreshing.
	 */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	/**
	 * The content moves half as far as the finger, because pullEvent divides the drag distance by
	 * this.
	 */
	static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	/**
	 * Height of both the header and the footer, and also the distance a pull must exceed to arm a
	 * refresh.
	 */
	private final int headerHeight;
	private final int touchSlop;
	private final Scroller scroller;

	private int mode;
	private int currentMode;
	private int state = PULL_TO_REFRESH;
	private boolean pullEnabled = true;
	private boolean disableScrollingWhileRefreshing = true;
	private boolean isBeingDragged = false;
	private float initialMotionY, lastMotionY, lastMotionX;

	private String pullLabel = "下拉刷新";
	private String releaseLabel = "松开刷新";
	private String refreshingLabel = "正在刷新";

	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		setOrientation(VERTICAL);
		this.mode = mode;
		// Minimum finger travel before a move may count as a drag, so taps and small jitters still
		// reach the child.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		// 50 density-independent pixels converted to device pixels; at density 2.0 this is 100.
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		headerView = createLabelView(context);
		footerView = createLabelView(context);
		// createRefreshableView runs inside this superclass constructor, before any subclass
		// constructor body, so implementations must not rely on subclass fields being set.
		refreshableView = createRefreshableView(context);
		addView(headerView, new LayoutParams(LayoutParams.FILL_PARENT, headerHeight));
		addView(refreshableView, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
		addView(footerView, new LayoutParams(LayoutParams.FILL_PARENT, headerHeight));
		// Negative top and bottom padding of headerHeight pushes the header and footer out of
		// sight; a scroll of -headerHeight reveals the header and +headerHeight reveals the
		// footer.
		setPadding(0, -headerHeight, 0, -headerHeight);
		resetHeader();
	}

	private TextView createLabelView(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xff666666);
		return label;
	}

	protected abstract T createRefreshableView(Context context);

	/** 可刷新的 view 已在顶部, 可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的 view 已在底部, 可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disable) {
		disableScrollingWhileRefreshing = disable;
	}

	public final void setPullToRefreshEnabled(boolean enable) {
		pullEnabled = enable;
		// Turning pull off also drops any armed or refreshing state and scrolls the labels back
		// out of sight.
		if (!enable) {
			resetHeader();
		}
	}

	/** 1 下拉, 2 上拉, 3 两者 */
	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void setReleaseLabel(String label) {
		releaseLabel = label;
		// The new text shows at once only when the layout is in the matching state; otherwise it
		// appears at the next transition into that state.
		if (state == RELEASE_TO_REFRESH) {
			setLabels(label);
		}
	}

	public final void setPullLabel(String label) {
		pullLabel = label;
		if (state == PULL_TO_REFRESH) {
			setLabels(label);
		}
	}

	public final void setRefreshingLabel(String label) {
		refreshingLabel = label;
		if (state == REFRESHING) {
			setLabels(label);
		}
	}

	/** 刷新结束, 收回 header/footer */
	public final void onRefreshComplete() {
		// Does nothing when already at rest, so repeated calls don't restart the scroll-back
		// animation.
		if (state != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	public final boolean isRefreshing() {
		return state == REFRESHING;
	}

	private void setLabels(String label) {
		headerView.setText(label);
		footerView.setText(label);
	}

	private void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		setLabels(pullLabel);
		smoothScrollTo(0);
	}

	private void setRefreshing() {
		state = REFRESHING;
		setLabels(refreshingLabel);
		// Parks the layout with exactly the header (pull down) or the footer (pull up) visible
		// while the listener works.
		smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
	}

	private void smoothScrollTo(int y) {
		// A running animation is stopped first so the new one starts from the current offset; the
		// scroll then lasts 200 ms, and invalidate leads to computeScroll being called for each
		// frame.
		scroller.forceFinished(true);
		scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current offset and requests another frame until the
		// animation has finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	private boolean isReadyForPull() {
		// Any mode other than 1, 2 or 3 falls through to false, so no pull can start.
		switch (mode) {
		case MODE_PULL_DOWN_TO_REFRESH:
			return isReadyForPullDown();
		case MODE_PULL_UP_TO_REFRESH:
			return isReadyForPullUp();
		case MODE_BOTH:
			return isReadyForPullUp() || isReadyForPullDown();
		}
		return false;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullEnabled) {
			return false;
		}
		// While refreshing with scrolling disabled, every touch is taken here and the child view
		// gets none.
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a drag has started, later events go to onTouchEvent without being examined again.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull()) {
				final float y = event.getY();
				final float dy = y - lastMotionY;
				final float yDiff = Math.abs(dy);
				final float xDiff = Math.abs(event.getX() - lastMotionX);
				// A move counts only if it exceeds the touch slop and is more vertical than
				// horizontal; with a slop of 16, a move of 20 down and 5 across qualifies, but 20
				// down and 25 across does not.
				if (yDiff > touchSlop && yDiff > xDiff) {
					// A finger moving down starts a pull-down and one moving up starts a pull-up,
					// each only if that direction is in mode and the view is at that end.
					// initialMotionY stays at the down point, so the slop distance counts toward
					// the pull.
					if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy >= 1f && isReadyForPullDown()) {
						lastMotionY = y;
						isBeingDragged = true;
						currentMode = MODE_PULL_DOWN_TO_REFRESH;
					} else if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && dy <= -1f && isReadyForPullUp()) {
						lastMotionY = y;
						isBeingDragged = true;
						currentMode = MODE_PULL_UP_TO_REFRESH;
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				// initialMotionY is the origin of every pull distance computed in pullEvent.
				lastMotionY = initialMotionY = event.getY();
				lastMotionX = event.getX();
				isBeingDragged = false;
			}
			break;
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!pullEnabled) {
			return false;
		}
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Moves scroll the layout only after onInterceptTouchEvent has set isBeingDragged.
			if (isBeingDragged) {
				lastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Claiming the down event when the view is at an end keeps later events of the gesture
			// coming to this view.
			if (isReadyForPull()) {
				lastMotionY = initialMotionY = event.getY();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				isBeingDragged = false;
				// A refresh needs both the armed state and a listener; otherwise the release only
				// scrolls back.
				if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
					setRefreshing();
					onRefreshListener.onRefresh(currentMode);
				} else {
					resetHeader();
				}
				return true;
			}
			break;
		}
		return false;
	}

	/** 跟随手指滚动, 越过 header 高度时在"下拉"与"松开"两个提示间切换 */
	private void pullEvent() {
		final int newHeight;
		if (currentMode == MODE_PULL_UP_TO_REFRESH) {
			// Pull-up: a finger above its start gives a positive offset that reveals the footer,
			// and moving back below the start clamps the offset to 0.
			newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
		} else {
			// Pull-down: a finger 240 px below its start gives min(-240, 0) / 2 = -120, revealing
			// the header; moving above the start clamps the offset to 0.
			newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		}
		scroller.forceFinished(true);
		scrollTo(0, newHeight);
		if (newHeight != 0) {
			// With headerHeight 100, an offset of -120 arms the refresh and dragging back to -90
			// disarms it; a zero offset leaves state unchanged.
			if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
				state = RELEASE_TO_REFRESH;
				setLabels(releaseLabel);
			} else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
				state = PULL_TO_REFRESH;
				setLabels(pullLabel);
			}
		}
	}
}
