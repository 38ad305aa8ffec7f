package com.android.dazhihui.view;

// SKELETON
public class ToldFriendScreen extends com.android.dazhihui.WindowsManager {
}
