package com.android.dazhihui;

// SKELETON
public class MenuItemClickListener {
}
