package com.android.dazhihui.view;

// SKELETON
public class FiveMinuteListScreen extends com.android.dazhihui.WindowsManager {
}
