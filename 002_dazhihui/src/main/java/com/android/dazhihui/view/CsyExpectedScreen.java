package com.android.dazhihui.view;

// SKELETON
public class CsyExpectedScreen extends com.android.dazhihui.WindowsManager {
}
