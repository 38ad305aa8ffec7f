package com.android.dazhihui.view;

// SKELETON
public class StockPondScreen extends com.android.dazhihui.WindowsManager {
}
