package com.android.dazhihui;

// SKELETON
public class PublicMessWarnActivity extends android.app.Activity {
}
