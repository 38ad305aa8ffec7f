package com.android.dazhihui.view;

// SKELETON
public class WorldMarketScreen extends com.android.dazhihui.WindowsManager {
}
