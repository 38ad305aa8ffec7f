package com.android.dazhihui.view;

// SKELETON
public class StockDetailScreen extends com.android.dazhihui.WindowsManager {
}
