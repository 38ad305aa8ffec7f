package com.android.dazhihui.view;

// SKELETON
public class KlineScreen extends com.android.dazhihui.WindowsManager {
}
