/*
 * Shows one view as an overlay on the container from ComponentCopy.COMPONENT.getLPView(), sliding
 * its content in on layout. open closes any open layer, builds a new one sized to the parent, adds
 * the view and attaches the layer. close detaches the current layer. The static mInstance tracks
 * the one active layer for both. On each layout, onLayout picks a start offset from the animation
 * type and starts a FlingRunnable over that distance.
 */
package com.zalnolia.tools.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.utils.Utils;

public class LayerView extends ViewGroup {

	/**
	 * Set by the constructor and read by open and close, so only the newest layer is tracked.
	 */
	private static LayerView mInstance = null;
	private int mAnimationType = 0;
	View mChildView = null;
	private FlingRunnable mFlingRunnable = null;
	private int mFlingX = 0;
	private int mFlingY = 0;

	public LayerView(Context context) {
		super(context);
		mInstance = this;
		this.setBackgroundColor(0x55cccccc);
		mFlingRunnable = new FlingRunnable(this);
	}

	/**
	 * 把切换的视图添加到LayerView中.
	 *
	 * @param child
	 */
	private void addChildView(View child) {
		// The layer holds a single child; a second call throws.
		if (getChildCount() > 0)
			throw new NullPointerException("");

		mChildView = child;
		mChildView.setBackgroundColor(0x00ffffff);
		LayoutParams lp = mChildView.getLayoutParams();
		// onLayout casts the child's params to AbsoluteLayout.LayoutParams, so other params are
		// replaced, keeping width and height at position 0,0.
		if (lp == null || !(lp instanceof AbsoluteLayout.LayoutParams)) {
			int childWidth = lp != null ? lp.width : LayoutParams.WRAP_CONTENT;
			int childHeight = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
			lp = new AbsoluteLayout.LayoutParams(childWidth, childHeight, 0, 0);
			mChildView.setLayoutParams(lp);
		}
		addView(mChildView);
	}

	/**
	 * 关闭LayerView.
	 */
	public static void close() {
		View view = ComponentCopy.COMPONENT.getLPView();
		if (view != null && view instanceof ViewGroup && mInstance != null) {
			ViewGroup parent = (ViewGroup) view;
			mInstance.setVisibility(View.GONE);
			parent.removeView(mInstance);
			parent.invalidate();
		}
		// Cleared even when no container is found, so a later open always builds a fresh layer.
		mInstance = null;
	}

	/**
	 * 打开LayerView.
	 * 
	 * @param myView
	 *            child
	 * @param type
	 *            LayerView 的进出效果(左右切换，上下切换等等).
	 */
	public static void open(View myView, int type) {
		Utils.printOutToConsole("zzzzzzzzzzzzzz open：" + myView);
		if (mInstance != null) {
			close();
		}

		View view = ComponentCopy.COMPONENT.getLPView();

		if (view != null && view instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) view;
			mInstance = new LayerView(parent.getContext());
			mInstance.setAnimationType(type);
			LayoutParams lp = new AbsoluteLayout.LayoutParams(
					parent.getWidth(), parent.getHeight(), 0, 0);
			mInstance.setLayoutParams(lp);
			mInstance.addChildView(myView);

			parent.addView(mInstance);
		}
	}

	private void setAnimationType(int animationType) {
		this.mAnimationType = animationType;
	}

	/**
	 * 按偏移量反向滚动子视图内容.
	 * 
	 * @param deltaX
	 * @param deltaY
	 */
	final void trackMotionScroll(int deltaX, int deltaY) {
		// FlingRunnable passes last minus current, so the negation scrolls the content forward by
		// each step.
		mChildView.scrollBy(-(deltaX), -(deltaY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int childTop = 0;
		if (getChildCount() > 0) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mChildView
					.getLayoutParams();
			int childWidth = mChildView.getMeasuredWidth();
			int childHeight = mChildView.getMeasuredHeight();
			switch (mAnimationType) {
			// A layer with x 0 and width 480 gets childLeft -480, and that becomes the fling
			// distance.
			case 4:
				// 子视图起始于左侧
				childLeft = -(lp.x + mChildView.getMeasuredWidth());
				mFlingX = childLeft;
				break;
			case 5:
				// 子视图起始于右侧: laid out in place, its content scrolled out to the right and
				// flung back.
				mFlingX = r - lp.x;
				mChildView.scrollTo(-mFlingX, 0);
				break;
			case 6:
				// 子视图起始于上方
				childTop = t - b;
				break;
			case 7:
				// 子视图起始于下方
				childTop = b - t;
				break;
			}
			mChildView.layout(childLeft, 0,
					mChildView.getMeasuredWidth(), mChildView.getMeasuredHeight());
			Utils.printOutToConsole("zzzzzzzzzz onLayout:" + childLeft + "  "
					+ (childLeft + childWidth) + "    " + childTop + "   "
					+ (childTop + childHeight));
			Utils.printOutToConsole("zzzzzzzzzzz onLayout onLayout "+mFlingX+"   "+mFlingY);
		}
		setHorizontalScrollBarEnabled(false);
		// A fling starts on every layout pass; mFlingY stays 0, so movement is horizontal only.
		mFlingRunnable.startFling(mFlingX, mFlingY);
		setHorizontalScrollBarEnabled(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The child is measured with the layer's own specs; this needs a child already added.
		mChildView.measure(widthMeasureSpec, heightMeasureSpec);
	}

}
