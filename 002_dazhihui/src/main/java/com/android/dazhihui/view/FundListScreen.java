package com.android.dazhihui.view;

// SKELETON
public class FundListScreen extends com.android.dazhihui.WindowsManager {
}
