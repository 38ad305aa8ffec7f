/*
 * Swaps the search header for the main layout after a search reply. It acts only while
 * searchHeaderLayout is attached: it removes it from anchorLayout, makes mainLayout visible if it
 * already has a parent or adds it to anchorLayout otherwise, and registers it through addPageView
 * under "specialShop".
 */
package com.ixdelor.ui;

import android.view.View;

final class SpecialShopReplaceViewRunnable implements Runnable {
    final SpecialShopRequestTask task;

    SpecialShopReplaceViewRunnable(SpecialShopRequestTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.activity.searchHeaderLayout.getParent() != null) {
            this.task.activity.anchorLayout.removeView(this.task.activity.searchHeaderLayout);
            if (this.task.activity.mainLayout.getParent() != null) {
                this.task.activity.mainLayout.setVisibility(View.VISIBLE);
            } else {
                this.task.activity.anchorLayout.addView(this.task.activity.mainLayout);
            }
            BOC_SpecialShop_main_Activity.addPageView(this.task.activity, this.task.activity.mainLayout, "specialShop");
        }
    }
}
