package com.android.dazhihui.view;

// SKELETON
public class HKMarketScreen extends com.android.dazhihui.WindowsManager {
}
