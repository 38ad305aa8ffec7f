package com.android.dazhihui.view;

// SKELETON
public class FutruesScreen extends com.android.dazhihui.WindowsManager {
}
