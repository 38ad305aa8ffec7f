package com.android.dazhihui.widget;

/**
 * Hears a swipe across a view and its direction.
 */
public interface OnSwipeListener {
	void onSwipe(SwipeDirection direction);
}
