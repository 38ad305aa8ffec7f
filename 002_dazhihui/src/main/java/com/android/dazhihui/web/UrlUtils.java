package com.android.dazhihui.web;

// SKELETON
public class UrlUtils {
}
