package com.android.dazhihui.view;

// SKELETON
public class LeadScreen extends com.android.dazhihui.WindowsManager {
}
