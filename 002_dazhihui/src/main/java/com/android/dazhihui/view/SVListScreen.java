package com.android.dazhihui.view;

// SKELETON
public class SVListScreen extends com.android.dazhihui.WindowsManager {
}
