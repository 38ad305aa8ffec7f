/*
 * Vertical drawer that stacks a top view above a bottom view in one inner container and scrolls
 * the whole stack up to hide the top. Scroll offset 0 shows the top view; offset maxScroll, or the
 * top view's height for toggle, hides it. buildLayout must run before setTopView and
 * setBottomView, because it creates the containers they fill. Drags are claimed in
 * onInterceptTouchEvent unless the stack is already at a limit in the finger's direction.
 * onTouchEvent then follows the finger and, on release, settles open or closed by whether half of
 * maxScroll was passed. The resulting state goes to BCMHomeView through a Message and its
 * isEnabled flag.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 竖向滑动视图
 * 
 */
public class VerticalSlidingView extends LinearLayout {
	boolean touchEnabled = true;
	/**
	 * Not read or changed anywhere in this class.
	 */
	boolean stateFlag = false;
	/**
	 * 最后X坐标
	 */
	private float lastX;
	/**
	 * 最后Y坐标
	 */
	private float lastY;
	/**
	 * 控制滚动View
	 */
	private Scroller scroller;
	/**
	 * 绝对滑动距离（常量）
	 */
	private int touchSlop;
	private FrameLayout topContainer;
	private FrameLayout bottomContainer;
	private VelocityTracker velocityTracker;
	/**
	 * 抽屉是否在拖动中
	 */
	private boolean isDragging;
	/**
	 * Largest scroll offset a drag may reach, supplied by setMaxScroll.
	 */
	private int maxScroll;
	/**
	 * 顶部菜单
	 */
	private View topView;
	/**
	 * 底部内容
	 */
	private View bottomView;
	/**
	 * 总容器
	 */
	private LinearLayout container;
	private VisibilityListener listener;

	public VerticalSlidingView(Context context) {
		super(context);
		initView();
	}

	public VerticalSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 发送当前显示状态信息给首页handler
	 * 
	 * @param isShow
	 */
	private static void notifyHomeState(final boolean isShow) {
		// The Message carries the Boolean state in obj; true is sent when the top view ends up
		// showing.
		Message msg = new Message();
		msg.obj = isShow;
		BCMHomeView.uiHandler.sendMessage(msg);
	}

	/**
	 * 按指定Y偏移量滚动
	 * 
	 * @param y
	 */
	private void animateScroll(int y) {
		int startX = getScrollX();
		int startY = getScrollY();
		// Animates over 800 ms by y pixels vertically from the current offset.
		scroller.startScroll(startX, startY, startX, y, 800);
		invalidate();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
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
	 * 切换效果
	 */
	public final void toggle() {
		// Acts only from a rest position: at 0 it hides the top and clears BCMHomeView.isEnabled,
		// at full height it shows the top and sets the flag; the listener then receives the flag,
		// even when neither branch ran.
		int topViewHeight = topView.getHeight();
		int scrollY = getScrollY();
		if (scrollY == 0) {
			BCMHomeView.isEnabled = false;
			animateScroll(topViewHeight);
		} else if (scrollY == topViewHeight) {
			BCMHomeView.isEnabled = true;
			animateScroll(-topViewHeight);
		}
		if (listener != null) {
			listener.onVisibilityChanged(BCMHomeView.isEnabled);
		}
	}

	/**
	 * 设置当前抽取高度
	 * 
	 * @param height
	 */
	public final void setMaxScroll(final int height) {
		maxScroll = height;
	}

	/**
	 * 设置顶部视图
	 * 
	 * @param topView
	 */
	public final void setTopView(final View topView) {
		// Replaces any earlier top view, so the container holds at most one.
		if (topContainer.getChildCount() > 0) {
			topContainer.removeAllViews();
		}
		this.topView = topView;
		topContainer.addView(topView);
	}

	/**
	 * 设置抽取事件监听
	 * 
	 * @param listener
	 */
	public final void setListener(final VisibilityListener listener) {
		this.listener = listener;
	}

	/**
	 * 创建当前布局
	 */
	public final void buildLayout() {
		// The inner container is this view's only laid-out child; the top and bottom frames wrap
		// their content height inside it.
		LinearLayout.LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, containerLayoutParams);
		LinearLayout.LayoutParams topLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		topContainer = new FrameLayout(getContext());
		container.addView(topContainer, topLayoutParams);

		LinearLayout.LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bottomContainer = new FrameLayout(getContext());
		container.addView(bottomContainer, bottomLayoutParams);
		this.invalidate();
	}

	/**
	 * 设置底部视图
	 * 
	 * @param bottomView
	 */
	public final void setBottomView(View bottomView) {
		// Replaces any earlier bottom view, so the container holds at most one.
		if (bottomContainer.getChildCount() > 0) {
			bottomContainer.removeAllViews();
		}
		this.bottomView = bottomView;
		bottomContainer.addView(bottomView);
	}

	@Override
	public void computeScroll() {
		// Same frame loop as the horizontal drawer: apply the Scroller position and ask for
		// another frame until it stops, then switch the drawing caches off.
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
		if (!touchEnabled) {
			return false;
		}
		boolean intercept = false;
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		int scrollY = getScrollY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;
			float absX = Math.abs(dx);
			float absY = Math.abs(dy);
			// At a limit in the finger's direction, fully hidden and moving up, or at 0 and moving
			// down, the event is handed to the bottom container and not intercepted.
			if (scrollY == maxScroll && dy < 0 || scrollY == 0 && dy >= 0) {
				// 已到边界，不拦截事件，交给底部容器处理
				this.requestFocus();
				bottomContainer.requestFocus();
				bottomContainer.onTouchEvent(event);
				return false;
			}
			// A drag starts only when the vertical move exceeds the slop and is larger than the
			// horizontal move.
			if (absY > touchSlop && absX < absY) {
				isDragging = true;
				lastY = y;
			}
			break;
		}
		// 如果正在拖动则拦截事件不传递，否则拦截事件传递
		intercept = isDragging;
		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 只布局总容器
		container.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		container.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Marks a drag for every event this view handles itself, so the UP and MOVE branches below
		// always run.
		isDragging = true;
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
			// At offset 0 the top view is fully shown, and a new touch is declined so the children
			// get it.
			if (getScrollY() == 0) {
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
			// Velocity units here are pixels per 800 ms.
			velocityTracker.computeCurrentVelocity(800);
			@SuppressWarnings("unused")
			int velocityY = (int) velocityTracker.getYVelocity();
			int scrollY = getScrollY();
			int dy = 0;
			// With maxScroll 200: offset 130 is past 100 so dy is 70 to hide the top and false is
			// sent; offset 80 gives dy -80 and true; offset 0 gives dy 0 and true.
			if (scrollY == 0) {
				// 已经打开
				notifyHomeState(true);
			} else if (scrollY > 0) {
				if (scrollY > maxScroll / 2) {
					// 展开
					if (scrollY > maxScroll) {
						dy = maxScroll - scrollY;
					} else {
						dy = maxScroll - scrollY;
					}
					notifyHomeState(false);
				} else if (scrollY <= maxScroll / 2) {
					// 关闭
					dy = -scrollY;
					notifyHomeState(true);
				}
			}
			animateScroll(dy);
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
				layout.setDrawingCacheEnabled(true);
			}
			float deltaY = lastY - y;
			lastY = y;
			final float oldY = getScrollY();
			float newScrollY = oldY + deltaY;
			// 向上拖动时将新的y坐标限制在0到maxScroll之间
			if (deltaY > 0 && oldY > 0) {
				float topBound = maxScroll;
				if (newScrollY <= 0) {
					newScrollY = 0;
				} else if (newScrollY > topBound) {
					newScrollY = topBound;
				}
			}
			// The offset never goes below 0 in any direction, so the top view cannot be pulled
			// past its resting position.
			if (newScrollY <= 0) {
				newScrollY = 0;
			}
			scrollTo(getScrollX(), (int) newScrollY);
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
		// Each scroll also posts a redraw so the moved stack is drawn in its new position.
		postInvalidate();
	}
}
