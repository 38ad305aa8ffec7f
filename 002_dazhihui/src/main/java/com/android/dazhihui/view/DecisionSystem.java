package com.android.dazhihui.view;

// SKELETON
public class DecisionSystem extends com.android.dazhihui.WindowsManager {
}
