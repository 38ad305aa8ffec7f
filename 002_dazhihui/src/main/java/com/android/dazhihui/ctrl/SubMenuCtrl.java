package com.android.dazhihui.ctrl;

// SKELETON
public class SubMenuCtrl {
}
