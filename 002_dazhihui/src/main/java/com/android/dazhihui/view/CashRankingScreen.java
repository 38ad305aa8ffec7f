package com.android.dazhihui.view;

// SKELETON
public class CashRankingScreen extends com.android.dazhihui.WindowsManager {
}
