package com.android.dazhihui;

// SKELETON
public class MenuItemHolder {
}
