package com.android.dazhihui.widget;

// SKELETON
public interface OnSwipeListener {
}
