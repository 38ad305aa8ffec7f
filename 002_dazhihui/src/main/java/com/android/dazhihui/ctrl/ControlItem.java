package com.android.dazhihui.ctrl;

// SKELETON
public class ControlItem {
}
