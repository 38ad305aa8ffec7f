package com.android.dazhihui.dzh;

// SKELETON
public class dzh extends android.app.Activity {
}
