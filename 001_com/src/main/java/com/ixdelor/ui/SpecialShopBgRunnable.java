/*
 * Runnable that queues a ShopLoadTask, built with this runnable, as a background task on the data
 * manager's wait dialog.
 */
package com.ixdelor.ui;

final class SpecialShopBgRunnable implements Runnable {
    final BOC_SpecialShop_main_Activity activity;

    SpecialShopBgRunnable(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.dataManager.waitDialog.addBgTask(new ShopLoadTask(this));
    }
}
