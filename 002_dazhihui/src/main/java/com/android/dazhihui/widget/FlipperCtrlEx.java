package com.android.dazhihui.widget;

// SKELETON
public class FlipperCtrlEx {
}
