/*
 * Applies a shop search reply to the activity's views, queued by SpecialShopRequestTask.onSuccess.
 * It parses the reply into searchResult, optionally rebuilds the distance and district picker,
 * labels the result by mode, then either shows the empty view or fills resultListView through a
 * ProductAdapter and updates the map overlays and zoom. All state lives on the activity reached
 * through task, and every step after parsing reads searchResult, so a failed parse returns early.
 */
package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.adapter.ProductAdapter;
import com.ixdelor.ui.specialwidget.DistanceAndDistPicker;

final class SpecialShopResultRunnable implements Runnable {
    private final boolean showDistPicker;
    final SpecialShopRequestTask task;

    SpecialShopResultRunnable(SpecialShopRequestTask task, boolean newSearch) {
        this.task = task;
        this.showDistPicker = newSearch;
    }

    /**
     * Fills the result views from the raw reply in activity.shopListReply.
     */
    @Override
    public final void run() {
        // Set before parsing, so the keyword field shows searchName even when parsing fails.
        this.task.activity.keywordEditText.setText(this.task.activity.searchName);
        // A parse exception is printed, the list is hidden and the empty view is shown.
        try {
            this.task.activity.searchResult = this.task.activity.parseShopList(this.task.activity.shopListReply);
        } catch (Exception e1) {
            e1.printStackTrace();
            this.task.activity.resultListView.setVisibility(View.GONE);
            this.task.activity.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (this.showDistPicker) {
            // The result name is read as a comma-separated list; for example "a,b" gives two
            // entries for the picker's last argument.
            String[] split = this.task.activity.searchResult.getName().split(",");
            // District names come from parsedNestedKeys for the selected city; index 0 passes null
            // to the picker instead.
            String[] districtNames = this.task.activity.selectedCityIndex != 0 ? this.task.activity.dataManager.parsedNestedKeys[this.task.activity.selectedCityIndex] : null;
            this.task.activity.distancePicker = new DistanceAndDistPicker(this.task.activity, districtNames, split);
        }
        // Nearby mode labels the result by distance. Area mode labels it by district and sets
        // distanceIndex to 4.
        if (AppContext.nearbyMode) {
            this.task.activity.distanceTextView.setText("\u8eab\u8fb9" + this.task.activity.sortOrder);
            this.task.activity.dropdownAnchor.setText(this.task.activity.typeName == "" ? "\u6240\u6709\u7c7b\u578b" : this.task.activity.typeName);
        } else {
            this.task.activity.dataManager.distanceIndex = 4;
            // An empty distValue shows a fixed fallback text instead of a blank label.
            String str = this.task.activity.distValue.equals("") ? "\u6240\u6709\u5546\u5708" : this.task.activity.distValue;
            this.task.activity.distanceTextView.setText(str);
            this.task.activity.dropdownAnchor.setText(this.task.activity.typeName == "" ? "\u6240\u6709\u7c7b\u578b" : this.task.activity.typeName);
        }
        // A null or empty item list hides the list; in nearby mode the map is still marked at the
        // data manager's latitude and longitude with defaultMarker.
        if (this.task.activity.searchResult.getItems() == null || this.task.activity.searchResult.getItems().size() <= 0) {
            this.task.activity.resultListView.setVisibility(View.GONE);
            this.task.activity.emptyView.setVisibility(View.VISIBLE);
            if (AppContext.nearbyMode) {
                this.task.activity.showPoint(this.task.activity.dataManager.latitude, this.task.activity.dataManager.longitude, this.task.activity.defaultMarker);
            }
        } else {
            this.task.activity.resultListView.setVisibility(View.VISIBLE);
            this.task.activity.emptyView.setVisibility(View.GONE);
            // The first item's remark and status are parsed as latitude and longitude only when
            // remark is non-empty; otherwise the previous values stay. Both must parse as numbers.
            if (!this.task.activity.searchResult.getItems().get(0).getRemark().equals("")) {
                this.task.activity.latitude = Double.valueOf(this.task.activity.searchResult.getItems().get(0).getRemark());
                this.task.activity.longitude = Double.valueOf(this.task.activity.searchResult.getItems().get(0).getStatus());
            }
            this.task.activity.resultListView.setPullRefreshEnable(false);
            // A result code of "0" turns pull-to-load off; any other code, including null, turns
            // it on.
            if ("0".equals(this.task.activity.searchResult.getCode())) {
                this.task.activity.resultListView.setPullLoadEnable(false);
            } else {
                this.task.activity.resultListView.setPullLoadEnable(true);
            }
            // A new search, or no adapter yet, builds a fresh ProductAdapter and registers the
            // activity as the list listener; otherwise the existing adapter gets the new items and
            // is notified.
            if (this.showDistPicker || this.task.activity.productAdapter == null) {
                this.task.activity.productAdapter = new ProductAdapter(this.task.activity, this.task.activity.resultListView);
                this.task.activity.productAdapter.setList(this.task.activity.searchResult.getItems());
                this.task.activity.resultListView.setAdapter(this.task.activity.productAdapter);
                this.task.activity.resultListView.setXListViewListener(this.task.activity);
            } else {
                this.task.activity.productAdapter.setList(this.task.activity.searchResult.getItems());
                this.task.activity.productAdapter.notifyDataSetChanged();
            }
            BOC_SpecialShop_main_Activity.showShopOverlays(this.task.activity);
            // Nearby mode zooms to 17 and marks the data manager position, then returns; area mode
            // zooms out to 10 and marks nothing.
            if (AppContext.nearbyMode) {
                this.task.activity.mapController.setZoom(17);
                this.task.activity.showPoint(this.task.activity.dataManager.latitude, this.task.activity.dataManager.longitude, this.task.activity.defaultMarker);
                return;
            }
            this.task.activity.mapController.setZoom(10);
        }
    }
}
