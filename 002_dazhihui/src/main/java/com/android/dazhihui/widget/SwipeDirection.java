package com.android.dazhihui.widget;

/**
 * The direction of a swipe.
 */
public enum SwipeDirection {
	LEFT, RIGHT
}
