/*
 * Animates a child view's content by a fixed distance over 500 ms. startFling starts a Scroller
 * and posts this runnable to the child view. Each run scrolls the content by the step since the
 * last frame, then posts itself again until the Scroller finishes.
 */
package com.zalnolia.tools.ui;

import android.widget.Scroller;

import com.zalnolia.tools.utils.Utils;

/**
 * 
 * 动画.
 */
public class FlingRunnable implements Runnable {

	/** 动画时间 */
	private int mAnimationDuration;

	/** 动画效果对象 */
	private Scroller mScroller;

	final LayerView layerView;

	/** 最后一个Fling过的X坐标 */
	private int mLastFlingX;
	/** 最后一个Fling过的Y坐标 */
	private int mLastFlingY;

	protected FlingRunnable(LayerView layerView) {
		this.layerView = layerView;
		mAnimationDuration = 500;
		mScroller = null;

		mLastFlingX = 0;
		mLastFlingY = 0;
	}

	/**
	 * 停止Fling.
	 */
	private void endFling() {

	}

	/**
	 * 动画移动
	 */
	public void run() {
		// mScroller is null until startFling runs, so run must only be posted by startFling.
		Scroller scroller = mScroller;

		// The position is read before computeScrollOffset, so each frame applies the previous
		// step; the first frame reads the start point and moves nothing.
		final int x = scroller.getCurrX();
		final int y = scroller.getCurrY();

		// 计算与上一次位置的差值作为偏移量
		final int deltaX = mLastFlingX - x;
		// trackMotionScroll negates these, so content scrolls by current minus last: last 0,
		// current 120 gives delta -120 and scrollBy(120).
		final int deltaY = mLastFlingY - y;
		layerView.trackMotionScroll(deltaX, deltaY);
		Utils.printOutToConsole("zzzzzzzzzz FlingRunnable : " + x+"   "+y);
		if (scroller.computeScrollOffset()) {

			// 需要更新位置,制作动画刷新界面
			layerView.mChildView.invalidate();

			// Saving the position here makes the next frame's delta only the new progress.
			mLastFlingX = x;
			mLastFlingY = y;

			// 再次post自身,继续下一帧动画
			layerView.mChildView.post(this);
		} else {
			// 动画结束
			endFling();
		}
	}

	/**
	 * 动画启动.
	 * 
	 * @param velocityX
	 *            X轴方向滚动距离
	 * @param velocityY
	 *            Y轴方向滚动距离
	 */
	public void startFling(int velocityX, int velocityY) {
		int initialX = 0;
		int initialY = 0;

		// Resetting the last position keeps the first delta from using the previous fling's end
		// point.
		mLastFlingX = initialX;
		mLastFlingY = initialY;

		// 获取Scroller实例,然后post执行此Runnable
		mScroller = new Scroller(layerView.getContext());

		// startScroll takes distances, not speeds: the content travels velocityX, velocityY in
		// total.
		mScroller.startScroll(initialX, initialY, velocityX, velocityY,
				mAnimationDuration);

		// 刷新mChildView
		layerView.mChildView.invalidate();
		// post自身,在run()中判断动画是否结束,未结束则继续
		layerView.mChildView.post(this);
	}
}
