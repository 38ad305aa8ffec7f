package com.android.dazhihui;

// SKELETON
public class WindowsManagerTrade extends WindowsManager {
}
