/*
 * Sliding layer that holds one content view and moves it sideways to uncover a left or right panel
 * lying beneath it. A negative horizontal scroll offset exposes the left panel and a positive one
 * exposes the right; how far each side may open comes from the width of the panel set for it. The
 * show methods toggle a side open or closed with an 800 ms Scroller animation driven by
 * computeScroll. Touch dragging goes through onInterceptTouchEvent and onTouchEvent, and only
 * while bIsUse is true. On release, the layer settles to fully open or fully closed by whether it
 * passed half the panel width.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 自定义滑动View
 * 
 */
public class SlidingView extends ViewGroup {
	/**
	 * Last touch position; the intercept and touch handlers share it so a drag continues from
	 * where detection stopped.
	 */
	private float lastX;
	private float lastY;
	private Scroller scroller;
	private int touchSlop;// 绝对滑动距离（常量）
	private FrameLayout contentContainer;
	private VelocityTracker velocityTracker;
	/**
	 * 抽屉是否在拖动中
	 */
	private boolean isDragging;
	/**
	 * 左边视图
	 */
	private View leftView;
	/**
	 * 右边视图
	 */
	private View rightView;
	private ListUpdateListener listener = null;
	/**
	 * 触碰是否使用
	 */
	private boolean bIsUse = false;

	public SlidingView(Context context) {
		super(context);
		initView();
	}

	public SlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();

	}

	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 按指定X偏移量滚动
	 * 
	 * @param x
	 */
	private void animateScroll(int x, boolean bIsRight, boolean bIsShow) {
		// Animates from the current offset over 800 ms, then tells the listener at once, before
		// the animation finishes: with the side flag when opening, and with no arguments
		// otherwise.
		int startX = getScrollX();
		int startY = getScrollY();
		scroller.startScroll(startX, startY, x, startY, 800);
		invalidate();
		if (listener != null) {
			if (bIsShow == true) {
				listener.onUpdate(bIsRight);
			} else {
				listener.onUpdate();
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		contentContainer = new FrameLayout(getContext());
		// The black background of the container shows wherever the content view does not cover it.
		contentContainer.setBackgroundColor(android.graphics.Color.BLACK);// 设置背景
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		// The base addView is used so the container is this view's only child, the one that layout
		// and measure handle.
		super.addView(contentContainer);
	}

	/**
	 * 获得左菜单宽度
	 * 
	 * @return int
	 */
	private int getLeftWidth() {
		// A missing panel counts as width 0, so no drag can open that side.
		if (leftView == null) {
			return 0;
		} else {
			return leftView.getWidth();
		}
	}

	/**
	 * 获得右菜单宽度
	 * 
	 * @return
	 */
	private int getRightWidth() {
		if (rightView == null) {
			return 0;
		} else {
			return rightView.getWidth();
		}
	}

	/**
	 * 关闭所有子视图的绘图缓存
	 */
	private void disableDrawingCache() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * 显示左菜单
	 */
	public final void showLeftMenu() {
		// Acts only from a rest position: from 0 it slides by minus the panel width to open, and
		// from fully open it slides back; from any other offset it does nothing.
		int leftViewWidth = leftView.getWidth();
		int scrollX = getScrollX();
		if (scrollX == 0) {
			animateScroll(-leftViewWidth, false, true);
		} else if (scrollX == -leftViewWidth) {
			animateScroll(leftViewWidth, false, false);
		}
	}

	/**
	 * 设置出现抽屉内容
	 * 
	 * @param content
	 */
	public final void setContent(View content) {
		// Replaces any earlier content, so the container never holds more than one view.
		if (contentContainer.getChildCount() > 0) {
			contentContainer.removeAllViews();
		}
		contentContainer.addView(content);
	}

	/**
	 * 设置当抽屉拖动监听事件
	 * 
	 * @param listener
	 */
	public final void setListener(final ListUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示当前右菜单
	 */
	public final void showRightMenu() {
		// Mirror of showLeftMenu for the positive side; for example with a 600 px panel, offset 0
		// animates to 600 and offset 600 animates back to 0.
		int rightViewWidth = rightView.getWidth();
		int scrollX = getScrollX();
		if (scrollX == 0) {
			animateScroll(rightViewWidth, true, true);
		} else if (scrollX == rightViewWidth) {
			animateScroll(-rightViewWidth, true, false);
		}
	}

	/**
	 * 设置右菜单
	 * 
	 * @param rightView
	 */
	public final void setRightView(final View rightView) {
		this.rightView = rightView;
	}

	/**
	 * 设置左菜单
	 * 
	 * @param leftView
	 */
	public final void setLeftView(final View leftView) {
		this.leftView = leftView;
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its position and requests another frame;
		// once it stops, the drawing caches turned on for dragging are switched off.
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				int oldX = getScrollX();
				int oldY = getScrollY();
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();
				if (oldX != x || oldY != y) {
					scrollTo(x, y);
				}
				invalidate();
			} else {
				disableDrawingCache();
			}
		} else {
			disableDrawingCache();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While bIsUse is false, touches pass through to the content untouched.
		if (!bIsUse) {
			return false;
		}
		boolean intercept = false;
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// A drag starts only when the horizontal move exceeds the slop and is larger than the
			// vertical move, so vertical scrolling inside the content is left alone.
			if (dx > touchSlop && dx > dy) {
				isDragging = true;
				lastX = x;
			}
			break;
		}
		// 如果正在拖动则拦截事件不传递，否则拦截事件传递
		intercept = isDragging;
		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 只布局内容容器，左右菜单不参与运算
		contentContainer.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		contentContainer.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!bIsUse) {
			return false;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			lastY = y;
			// When a panel is fully open and the touch lands over it, the touch is declined so the
			// panel itself can receive it.
			if (getScrollX() == -getLeftWidth() && lastX < getLeftWidth() || getScrollX() == getRightWidth() && lastX > getLeftWidth()) {
				return false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 如无法判断拖动状态则取消处理
			if (!isDragging) {
				break;
			}
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			@SuppressWarnings("unused")
			int velocityX = (int) velocityTracker.getXVelocity();
			int scrollX = getScrollX();
			int dx = 0;
			// Settles by half the panel width: with a 600 px left panel, offset -350 is past -300
			// so dx is -250 to open fully, while offset -200 gives dx 200 to close.
			if (scrollX < 0) {
				if (scrollX < -getLeftWidth() / 2) {
					// 展开左菜单
					dx = -getLeftWidth() - scrollX;
				} else if (scrollX >= -getLeftWidth() / 2) {
					// 关闭左菜单
					dx = -scrollX;
				}
			} else {
				// For example, with a 600 px right panel, offset 400 is past 300 so dx is 200 to
				// open fully, while offset 250 gives dx -250 to close.
				if (scrollX > getRightWidth() / 2) {
					// 展开右菜单
					dx = getRightWidth() - scrollX;
				} else if (scrollX <= getRightWidth() / 2) {
					// 关闭右菜单
					dx = -scrollX;
				}
			}
			this.animateScroll(dx, false, false);
			// 关闭绘图缓存
			disableDrawingCache();
			break;
		case MotionEvent.ACTION_MOVE:
			// 未在拖动时不处理
			if (!isDragging) {
				break;
			}
			// 设置缓存		
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View layout = getChildAt(i);
				// Drawing caches are on during the drag so that each frame can move cached bitmaps
				// instead of redrawing the children.
				layout.setDrawingCacheEnabled(true);
			}
			float deltaX = lastX - x;
			lastX = x;
			scrollX = getScrollX();
			float newScrollX = scrollX + deltaX;
			// 处理向左滑动(scrollX小于0时展开的是左菜单)
			if (deltaX < 0 && scrollX < 0) {
				float leftBound = -getLeftWidth();
				// 处理滑动后的新x坐标
				if (newScrollX > 0) {
					newScrollX = 0;
				} else if (newScrollX < leftBound) {
					newScrollX = leftBound;
				}

			} else if (deltaX > 0 && scrollX > 0) {
				// 处理向右滑动(scrollX大于0时展开的是右菜单)
				float rightBound = getRightWidth();
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > rightBound) {
					newScrollX = rightBound;
				}
			}
			scrollTo((int) newScrollX, getScrollY());
			break;
		}
		// The tracker is released after every event that reaches this point, so a later event
		// starts a new one.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return true;
	}

	@Override
	public void scrollTo(final int x, final int y) {
		super.scrollTo(x, y);
		// Each scroll also posts a redraw, covering calls made from outside the UI thread's draw
		// pass.
		postInvalidate();
	}
}
