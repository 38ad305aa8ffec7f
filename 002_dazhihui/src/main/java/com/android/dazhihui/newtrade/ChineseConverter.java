package com.android.dazhihui.newtrade;

// SKELETON
public class ChineseConverter {
}
