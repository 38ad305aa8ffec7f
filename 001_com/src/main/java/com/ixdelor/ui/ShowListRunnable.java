package com.ixdelor.ui;

final class ShowListRunnable implements Runnable {
    final BOC_SpecialShop_main_Activity activity;

    ShowListRunnable(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.activity.mainLayout.setVisibility(8);
        this.activity.detailView.setVisibility(0);
    }
}
