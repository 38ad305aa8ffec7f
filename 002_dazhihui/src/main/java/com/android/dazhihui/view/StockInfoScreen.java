package com.android.dazhihui.view;

// SKELETON
public class StockInfoScreen extends com.android.dazhihui.WindowsManager {
}
