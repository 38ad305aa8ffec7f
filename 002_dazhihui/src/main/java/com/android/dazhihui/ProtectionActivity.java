package com.android.dazhihui;

// SKELETON
public class ProtectionActivity extends android.app.Activity {
}
