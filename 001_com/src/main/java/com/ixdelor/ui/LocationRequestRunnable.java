/*
 * When run, starts mapOverlayHelper with the activity and a new LocationHandler wrapping this
 * runnable.
 */
package com.ixdelor.ui;

final class LocationRequestRunnable implements Runnable {
    final BOC_SpecialShop_main_Activity activity;

    LocationRequestRunnable(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.mapOverlayHelper.start(this.activity, new LocationHandler(this));
    }
}
