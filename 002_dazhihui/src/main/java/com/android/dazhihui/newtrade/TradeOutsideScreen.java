package com.android.dazhihui.newtrade;

// SKELETON
public class TradeOutsideScreen extends com.android.dazhihui.WindowsManager {
}
