package com.android.dazhihui.view;

// SKELETON
public class InterestLevelScreen extends com.android.dazhihui.WindowsManager {
}
