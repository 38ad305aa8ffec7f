package com.android.dazhihui.view;

// SKELETON
public class BulletScreen extends com.android.dazhihui.WindowsManager {
}
