package com.ixdelor.ui;

import com.ixdelor.ui.views.ListUpdateListener;

final class MainHomeViewCallback implements ListUpdateListener {

    final MainHomeInitRunnable parent;

    MainHomeViewCallback(MainHomeInitRunnable mainhomeinitrunnable) {
        super();
        parent = mainhomeinitrunnable;
    }

    public final void onUpdate() {
        parent.home.menuState = -1;
        parent.home.homeHandler.sendEmptyMessageDelayed(0, 600L);
    }

    /**
     * setVisibility(0) is View.VISIBLE, and color 0 is fully transparent.
     */
    public final void onUpdate(boolean flag) {
        parent.home.guideView.setVisibility(0);
        parent.home.guideView.setBackgroundColor(0);
        parent.home.guideView.setClickable(true);
        // menuState is 1 for true and 0 for false, and onUpdate() sets it to -1.
        parent.home.menuState = flag ? 1 : 0;
    }
}
