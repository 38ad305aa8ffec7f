package com.android.dazhihui.view;

// SKELETON
public class SearchStockWarnScreen extends com.android.dazhihui.WindowsManager {
}
