package com.android.dazhihui.view;

// SKELETON
public class InternationMarket extends com.android.dazhihui.WindowsManager {
}
