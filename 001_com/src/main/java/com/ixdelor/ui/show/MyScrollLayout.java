/*
 * Lays its children out side by side as pages, each as wide as the layout, and lets the user drag
 * or fling between them. While a finger is down, touch events move the content with scrollBy; on
 * release a target page is chosen from the fling velocity or the nearest page and passed to
 * snapToPage. snapToPage starts a Scroller animation, and computeScroll advances it frame by
 * frame. currentPage is the shared state: snapToPage sets it and notifies the PageChangeListener,
 * and onMeasure turns it back into a scroll offset on every measure pass.
 */
package com.ixdelor.ui.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ixdelor.ui.SplashScreenActivity;
import com.zalnolia.tools.utils.Utils;

public class MyScrollLayout extends ViewGroup {
	private Scroller scroller;// 滚动对象
	private int initialPage = 0;// 初始页
	private int currentPage;// 显示的当前页
	private PageChangeListener pageListener;// 页面改变的回调接口
	private float lastTouchX;// 上次触发的Xposition
	/**
	 * Obtained on the first ACTION_DOWN and recycled and set to null on ACTION_UP, so each gesture
	 * gets a fresh tracker.
	 */
	private VelocityTracker velocityTracker;// 滑动速度

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		currentPage = initialPage;
		scroller = new Scroller(context);
	}

	/**
	 * 设置滚动到目标页
	 * 
	 * @param whichPage
	 */
	public final void snapToPage(final int whichPage) {
		int dest = whichPage;
		// Clamps to the range 0 to childCount-1; with no children min gives -1 and max lifts it to
		// 0.
		dest = Math.min(dest, getChildCount() - 1);
		dest = Math.max(0, dest);// 保证范围
		// Nothing happens, and no callback fires, when the view already rests exactly on the
		// target page.
		if (getScrollX() != getWidth() * dest) {
			final int delta = getWidth() * dest - getScrollX();
			// Duration is twice the distance in ms: width 480, scrollX 600, page 2 gives delta
			// 960-600=360 and 720 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			// Set when the animation starts, not when it ends, so the listener hears of the new
			// page at once.
			currentPage = dest;
			invalidate();
			if (pageListener != null)
				pageListener.onPageChanged(currentPage);
		}
	}

	/**
	 * 设置页面改变的回调接口
	 * 
	 * @param listener
	 */
	public final void setOnPageChangeListener(final PageChangeListener listener) {
		this.pageListener = listener;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// While computeScrollOffset reports a running animation, each frame moves to the
			// interpolated position and postInvalidate asks for the next frame.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t,
			final int r, final int b) {
		if (changed) {
			final int count = getChildCount();
			int childLeft = 0;
			for (int i = 0; i < count; ++i) {
				final View child = getChildAt(i);
				// GONE children take no horizontal space, so later pages shift left to fill the
				// gap.
				if (child.getVisibility() != View.GONE) {
					final int childWidth = child.getMeasuredWidth();
					child.layout(childLeft, 0, childLeft + childWidth, child
							.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			// Every child gets the parent's own width spec, which is what makes each page as wide
			// as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a resize: page 2 at width 480 scrolls to 960.
		scrollTo(currentPage * width, 0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Utils.printOutToConsole("ScrollLayoutonTouchEvent  ACTION_DOWN");
			/* 若是第一次滑动，则创建 并添加VelocityTracker对象 */
			if (velocityTracker == null) {
				// The DOWN event is added only when a new tracker is created here.
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			// 停止未完成的滚动
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls the content right: lastTouchX 300
			// and x 280 give scrollBy(20).
			final int deltaX = (int) (lastTouchX - x);
			boolean xMoved = true;
			if (deltaX < 0) {
				// 若已滑动到左边
				if (getScrollX() <= 0)
					xMoved = false;
			} else if (deltaX > 0) {
				// 若已滑动到右边
				final int availableToScroll = getChildCount() * getWidth()- getWidth();
				if (getScrollX() >= availableToScroll)
					xMoved = false;
			}
			// 未到边界时在水平方向滑动
			if (xMoved) {
				/* 记录滑动以计算滑动速度 */
				if (velocityTracker != null)
					velocityTracker.addMovement(event);
				// Updated only when a move is applied, so a move blocked at an edge is measured
				// from the last accepted point.
				lastTouchX = x;
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			int velocityX = 0;

			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				// Units of 1000 give pixels per second; a positive value means the finger moved
				// right, toward the previous page.
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}
			// 若滑动速度大于最小的滑动速度（自定义为600）并且不在第一页，则切换到左边的item
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				// Fling enough to move left
				Utils.printOutToConsole("ScrollLayoutsnap left");
				snapToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& currentPage < getChildCount() - 1) {
				// Fling enough to move right
				Utils.printOutToConsole("ScrollLayoutsnap right");
				snapToPage(currentPage + 1);
			} else if (currentPage == getChildCount() - 1
					&& getContext() instanceof SplashScreenActivity) {
				// On the last page with no fling back, a splash host leaves for home instead of
				// snapping back.
				SplashScreenActivity splash = (SplashScreenActivity) getContext();
				splash.goToHome();
			} else {
				final int screenWidth = getWidth();
				// Rounds to the nearest page: scrollX 700 and width 480 give (700+240)/480 = 1.
				int whichPage = (getScrollX() + (screenWidth / 2))
						/ screenWidth;
				snapToPage(whichPage);
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		// Every event is consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Compared against velocity in pixels per second.
	 */
	private static final int SNAP_VELOCITY = 600;// 设置最小滑动速度
}
