package com.android.dazhihui.view;

// SKELETON
public class InLandMarket extends com.android.dazhihui.WindowsManager {
}
