package com.android.dazhihui.view;

// SKELETON
public class HotKeySettingScreen extends com.android.dazhihui.WindowsManager {
}
