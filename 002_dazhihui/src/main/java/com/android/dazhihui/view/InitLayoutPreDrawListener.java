/*
 * Pre-draw hook that runs the init screen's one-time setup once its content layout has a real
 * height, and lets drawing continue.
 */
package com.android.dazhihui.view;

import android.view.ViewTreeObserver;

import com.android.dazhihui.util.DisplayMetricsUtil;

/**
 * 初始化 界面预加载过程监听.
 */
class InitLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final InitScreen screen;

    InitLayoutPreDrawListener(InitScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPreDraw() {
        // 布局有高度后只执行一次
        if (screen.contentLayout.getHeight() > 0 && !screen.started) {
            screen.updateScreenMetrics();
            DisplayMetricsUtil.refresh();
            screen.initDeviceInfo();
            screen.initMenuData();
            // Setting started after the setup steps keeps them from running again on later
            // pre-draw passes.
            screen.started = true;
        }
        // Returning true lets every frame draw, including those before setup has run.
        return true;
    }
}
