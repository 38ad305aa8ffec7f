/*
 * Horizontal pager that lays its children side by side, each as wide as this view, and shows one
 * page at a time through the scroll offset. A drag is claimed in onInterceptTouchEvent once it
 * moves past the touch slop. onTouchEvent then moves the content with the finger. On release it
 * settles on a page by fling velocity or by nearest position, through scrollToPage. scrollToPage
 * starts a Scroller animation that computeScroll advances on every redraw. Page changes are
 * mirrored into the shared ViewConstants.menuHeight and reported to the OnIndexListener only when
 * that shared value changes.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 自定义PageScrollView
 * 
 */
public class PageScrollView extends ViewGroup {
	/**
	 * Platform distance in pixels that a finger must travel before a move counts as a drag rather
	 * than a tap.
	 */
	private int touchSlop;// 绝对滑动距离（常量）
	/**
	 * 默认首页
	 */
	private int initialPage = 0;
	/**
	 * 当前页
	 */
	private int currentPage;
	/**
	 * 滚动的最后截至x坐标
	 */
	private float lastTouchX;
	/**
	 * 触碰事件状态
	 */
	private int touchState = 0;
	/**
	 * 是否自由滑动
	 */
	private boolean touchEnabled = true;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private OnIndexListener pageListener;// 事件接口

	public PageScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentPage = initialPage;
		touchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
	}

	public PageScrollView(Context context) {
		super(context);
		scroller = new Scroller(context);
		currentPage = initialPage;
		touchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
	}

	/**
	 * 获得当前索引
	 */
	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 设置是否触碰自由滑动
	 * 
	 * @param touchEnabled
	 */
	public final void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * 设置页索引监听事件
	 * 
	 * @param pageListener
	 */
	public final void setPageListener(OnIndexListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * 设置滚动到索引位置
	 */
	public final void scrollToPage(int page) {
		// Clamps the request to a valid child index, e.g. 7 with 3 children becomes 2 and -1
		// becomes 0.
		int currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		// Does nothing when already resting exactly on the target page, so no animation starts and
		// no listener call is made.
		if (getScrollX() != (getWidth() * currentPage)) {
			int dx = (getWidth() * currentPage - getScrollX());
			// Duration in milliseconds equals the pixel distance, so longer jumps take longer,
			// e.g. 960 px takes 960 ms.
			scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
			this.currentPage = currentPage;
			// The shared ViewConstants.menuHeight holds the last reported page; the listener fires
			// only when the new page differs from it, in either direction.
			if (this.currentPage > ViewConstants.menuHeight) {
				ViewConstants.menuHeight = currentPage;
				if (pageListener != null) {
					//相应向右索引事件
					pageListener.onIndexSelected(ViewConstants.menuHeight);
				}
			} else if (this.currentPage < ViewConstants.menuHeight) {
				ViewConstants.menuHeight = currentPage;
				if (pageListener != null) {
					//响应向左索引事件
					pageListener.onIndexSelected(ViewConstants.menuHeight);
				}
			}
			invalidate();
		}
	}

	/**
	 * 直接跳转到索引位置
	 * 
	 * @param page
	 */
	public final void jumpToPage(int page) {
		// Jumps with no animation and without updating the shared index or calling the listener.
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollTo(currentPage * getWidth(), 0);
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation is still running; each frame moves to the current
		// Scroller position and posts another redraw, which calls back here until it ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!touchEnabled)
			return false;
		final int act = event.getAction();
		// Once a drag is under way, every further move is taken from the children without
		// rechecking the slop.
		if ((act == MotionEvent.ACTION_MOVE) && (touchState != 0))
			return true;
		final float x = event.getX();
		switch (act) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			// A touch that lands while an animation is still running is claimed at once, so the
			// user can catch the moving page.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// 是否滑动超过touchSlop
			final int xDiff = (int) Math.abs(lastTouchX - x);
			if (xDiff > touchSlop) {
				touchState = 1;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;
		}
		// Returning true steals the rest of the gesture from the child and routes it to
		// onTouchEvent.
		return touchState != 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int childLeft = 0;// 布局子视图
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// 8 is View.GONE; gone children take no horizontal space, so the pages after them
			// shift left.
			if (child.getVisibility() != 8) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets this view's own width spec, which makes every page as wide as the
			// pager.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// 滚动到当前页
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// The tracker collects every event of the gesture so the release velocity can be computed
		// on ACTION_UP.
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			final int velocityX = (int) velocityTracker.getXVelocity();
			// Velocity is in pixels per second; above 600 to the right goes back one page and
			// below -600 goes forward one page, unless already at the first or last page.
			if ((velocityX > 600) && (currentPage > 0)) {
				scrollToPage(currentPage - 1);
			} else if ((velocityX < -600) && (currentPage < (getChildCount() - 1))) {
				scrollToPage(currentPage + 1);
			} else {
				final int width = getWidth();
				// Otherwise snaps to the nearest page: with width 480 and scroll offset 700, (240
				// + 700) / 480 gives page 1, while offset 730 gives page 2.
				scrollToPage((width / 2 + getScrollX()) / width);
			}
			if (this.velocityTracker != null) {
				// The tracker is released after each completed gesture, and the next ACTION_DOWN
				// obtains a new one.
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			final int cancelWidth = getWidth();
			scrollToPage((cancelWidth / 2 + getScrollX()) / cancelWidth);
			touchState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastTouchX - x);
			lastTouchX = x;
			// The content follows the finger: moving the finger left by 20 px gives deltaX 20,
			// which scrolls the content 20 px to the right.
			scrollBy(deltaX, 0);
			break;
		}
		return true;
	}
}
