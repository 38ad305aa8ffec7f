package com.android.dazhihui.view;

// SKELETON
public class AddWarningScreen extends com.android.dazhihui.WindowsManager {
}
