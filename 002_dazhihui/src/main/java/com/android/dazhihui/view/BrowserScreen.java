package com.android.dazhihui.view;

// SKELETON
public class BrowserScreen extends com.android.dazhihui.WindowsManager {
}
