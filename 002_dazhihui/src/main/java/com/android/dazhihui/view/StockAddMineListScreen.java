package com.android.dazhihui.view;

// SKELETON
public class StockAddMineListScreen extends com.android.dazhihui.WindowsManager {
}
