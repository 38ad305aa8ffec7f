package com.android.dazhihui.view;

// SKELETON
public class StockListScreen extends com.android.dazhihui.WindowsManager {
}
