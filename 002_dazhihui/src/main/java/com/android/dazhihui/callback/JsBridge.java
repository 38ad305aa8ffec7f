package com.android.dazhihui.callback;

// SKELETON
public class JsBridge {
}
