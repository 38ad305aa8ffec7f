/*
 * Relays sliding-menu events to the home screen through the parent runnable. onUpdate(boolean)
 * records the side in menuState as 1 or 0. The no-argument onUpdate resets menuState to -1 and
 * posts message 0 to homeHandler after 600 ms.
 */
package com.ixdelor.ui;

import android.graphics.Color;
import android.view.View;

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
     * Shows the guide view as a fully transparent, clickable cover.
     */
    public final void onUpdate(boolean isRight) {
        parent.home.guideView.setVisibility(View.VISIBLE);
        parent.home.guideView.setBackgroundColor(Color.TRANSPARENT);
        parent.home.guideView.setClickable(true);
        parent.home.menuState = isRight ? 1 : 0;
    }
}
