package com.ixdelor.ui;

import com.ixdelor.common.AppContext;

import java.util.ArrayList;

/**
 * Appends one loaded page to the list on the UI thread. Existing items are never cleared, so each
 * page extends the list.
 */
final class ShopListUpdater implements Runnable {
    final ShopLoadTask task;

    ShopListUpdater(ShopLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A "0" code means there are no further pages to load
        if ("0".equals(this.task.result.getCode())) {
            this.task.parent.activity.resultListView.setPullLoadEnable(false);
        }
        this.task.parent.activity.refreshIndicators();
        if (AppContext.nearbyMode) {
            // Nearby mode zooms to 17 and marks the user's position; the other mode zooms to 10.
            this.task.parent.activity.mapController.setZoom(17);
            this.task.parent.activity.showMarker(this.task.parent.activity.dataManager.userLatitude, this.task.parent.activity.dataManager.userLongitude, this.task.parent.activity.defaultMarker);
        } else {
            this.task.parent.activity.mapController.setZoom(10);
        }
        ArrayList currentItems = this.task.parent.activity.listAdapter.getItems();
        currentItems.addAll(this.task.result.getItems());
        this.task.parent.activity.listAdapter.setItems(currentItems);
        this.task.parent.activity.listAdapter.notifyDataSetChanged();
        // Loading ends only after the adapter holds the new items.
        BOC_SpecialShop_main_Activity.stopListLoading(this.task.parent.activity.resultListView);
    }
}
