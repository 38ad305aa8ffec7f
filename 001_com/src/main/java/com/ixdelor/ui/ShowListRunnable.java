package com.ixdelor.ui;

import android.view.View;

final class ShowListRunnable implements Runnable {
    final BOC_SpecialShop_main_Activity activity;

    ShowListRunnable(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The main layout is hidden and the detail view is shown again.
        this.activity.mainLayout.setVisibility(View.GONE);
        this.activity.detailView.setVisibility(View.VISIBLE);
    }
}
