/*
 * Switches to the shop detail view: it hides the main layout, attaches detailView to anchorLayout
 * and registers it through addPageView under "specialShop".
 */
package com.ixdelor.ui;

import android.view.View;

final class ShopViewAddRunnable implements Runnable {
    final BOC_SpecialShop_main_Activity activity;

    ShopViewAddRunnable(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.mainLayout.setVisibility(View.GONE);
        this.activity.anchorLayout.addView(this.activity.detailView);
        BOC_SpecialShop_main_Activity.addPageView(this.activity, this.activity.detailView, "specialShop");
    }
}
