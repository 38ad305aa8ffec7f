package com.android.dazhihui;

// SKELETON
public class WarnActivity extends android.app.Activity {
}
