/*
 * Runnable that hides the futures screen's overlay view with GONE, so the overlay takes no layout
 * space.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * 隐藏浮动视图
 */
class HideViewRunnable implements Runnable {

	final MyFutruesScreen screen;

	HideViewRunnable(MyFutruesScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.overlayView.setVisibility(View.GONE);
	}

}
