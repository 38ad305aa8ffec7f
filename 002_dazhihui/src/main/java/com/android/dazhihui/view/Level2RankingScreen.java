package com.android.dazhihui.view;

// SKELETON
public class Level2RankingScreen extends com.android.dazhihui.WindowsManager {
}
