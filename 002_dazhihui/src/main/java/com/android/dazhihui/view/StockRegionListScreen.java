package com.android.dazhihui.view;

// SKELETON
public class StockRegionListScreen extends com.android.dazhihui.WindowsManager {
}
