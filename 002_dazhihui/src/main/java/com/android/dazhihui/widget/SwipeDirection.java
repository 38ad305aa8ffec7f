package com.android.dazhihui.widget;

// SKELETON
public enum SwipeDirection {
	RIGHT, LEFT
}
