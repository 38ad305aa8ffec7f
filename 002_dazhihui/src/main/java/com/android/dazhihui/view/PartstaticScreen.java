package com.android.dazhihui.view;

// SKELETON
public class PartstaticScreen extends com.android.dazhihui.WindowsManager {
}
