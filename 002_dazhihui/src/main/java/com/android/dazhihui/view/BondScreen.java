package com.android.dazhihui.view;

// SKELETON
public class BondScreen extends com.android.dazhihui.WindowsManager {
}
