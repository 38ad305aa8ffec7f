/*
 * Applies a page of shop results from ShopLoadTask to the activity on the UI thread. It updates
 * the map overlays and zoom, appends the items to the list adapter and stops the list's loading
 * state.
 */
package com.ixdelor.ui;

import com.ixdelor.common.AppContext;

import java.util.ArrayList;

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
        BOC_SpecialShop_main_Activity.showShopOverlays(this.task.parent.activity);
        if (AppContext.nearbyMode) {
            // In nearby mode the map uses zoom 17 and marks the data manager's position with
            // defaultMarker; otherwise it uses zoom 10.
            this.task.parent.activity.mapController.setZoom(17);
            this.task.parent.activity.showPoint(this.task.parent.activity.dataManager.latitude, this.task.parent.activity.dataManager.longitude, this.task.parent.activity.defaultMarker);
        } else {
            this.task.parent.activity.mapController.setZoom(10);
        }
        ArrayList currentItems = this.task.parent.activity.productAdapter.getList();
        // Items are appended to the adapter's current list, so each page extends the results
        // rather than replacing them.
        currentItems.addAll(this.task.result.getItems());
        this.task.parent.activity.productAdapter.setList(currentItems);
        this.task.parent.activity.productAdapter.notifyDataSetChanged();
        BOC_SpecialShop_main_Activity.stopListLoading(this.task.parent.activity.resultListView);
    }
}
