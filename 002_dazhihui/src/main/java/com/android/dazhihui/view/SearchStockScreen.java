package com.android.dazhihui.view;

// SKELETON
public class SearchStockScreen extends com.android.dazhihui.WindowsManager {
}
