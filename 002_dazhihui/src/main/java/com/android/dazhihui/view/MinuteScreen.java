package com.android.dazhihui.view;

// SKELETON
public class MinuteScreen extends com.android.dazhihui.WindowsManager {
}
