package com.android.dazhihui.view;

// SKELETON
public class ShortCutSettingScreen extends com.android.dazhihui.WindowsManager {
}
