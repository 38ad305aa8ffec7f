package com.android.dazhihui.model;

// SKELETON
public class FutureItem {
}
