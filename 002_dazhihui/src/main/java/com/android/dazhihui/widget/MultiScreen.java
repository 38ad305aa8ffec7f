package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pages side by side, one shown at a time; a fling to the left or right turns to the next or the
 * previous page. The listener hears the page shown, the indicator shows it.
 */
public class MultiScreen extends FrameLayout {
	private int current;
	private OnIndexSelectedListener listener;
	private CircleFlowIndicator indicator;
	private final GestureDetector gestures;

	public MultiScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		current = 1;
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) <= Math.abs(vy))
					return false;
				setCurrentScreen(current + (vx < 0 ? 1 : -1));
				return true;
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showCurrent();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return gestures.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return gestures.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	public void setScreenListener(OnIndexSelectedListener listener) {
		this.listener = listener;
	}

	public void setIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		showCurrent();
	}

	public int getCurrentScreen() {
		return current;
	}

	/** Shows the page; pages outside the range are ignored. */
	public void setCurrentScreen(int index) {
		if (index < 0 || index >= getChildCount() || index == current)
			return;
		current = index;
		showCurrent();
		if (listener != null)
			listener.onIndexSelected(current);
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
		if (indicator != null)
			indicator.setPages(getChildCount(), current);
	}
}
