package com.android.dazhihui.view;

// SKELETON
public class MoveDownClickListener {
}
