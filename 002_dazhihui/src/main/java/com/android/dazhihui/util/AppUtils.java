package com.android.dazhihui.util;

// SKELETON
public class AppUtils {
}
