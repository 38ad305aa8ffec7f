package com.ixdelor.ui;

import android.view.View;

import com.zalnolia.tools.datastorage.PackageManagerAndroid;

/**
 * Re-displays the views of the page now on top of the stack after a back step.
 */
final class ViewStackRestoreRunnable implements Runnable {
    final ViewStackTask task;

    ViewStackRestoreRunnable(ViewStackTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // currentPage is non-null here, because ViewStackTask posts this only when a page
            // remains.
            for (View view : this.task.currentPage.getViews()) {
                if (view == this.task.activity.mainLayout) {
                    // Returning to the main layout removes the detail view and shows the main
                    // layout again.
                    this.task.activity.anchorLayout.removeView(this.task.activity.detailView);
                    this.task.activity.mainLayout.setVisibility(0);
                    continue;
                }
                if (view == this.task.activity.searchHeaderLayout) {
                    this.task.activity.resetSearchState();
                    // Returning to the search page hides the main layout and re-attaches the
                    // header view.
                    this.task.activity.mainLayout.setVisibility(8);
                    this.task.activity.anchorLayout.addView(view);
                    // Restore the saved search selections
                    String k1 = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.cityValueKey);
                    String k2 = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.distValueKey);
                    String k3 = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.typeNameKey);
                    String k4 = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.typeValueKey);
                    String k5 = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.bigCityIndexKey);
                    this.task.activity.typeName = k3;
                    this.task.activity.cityValue = k1;
                    this.task.activity.distValue = k2;
                    this.task.activity.typeValue = k4;
                    this.task.activity.searchEditText.setText("");
                    // Empty stored values leave the labels unchanged. k1 to k3 must be non-null;
                    // an exception ends the loop in the outer catch.
                    if (!k1.equals("")) {
                        this.task.activity.cityView.setText(k1);
                    }
                    if (!k2.equals("")) {
                        this.task.activity.districtView.setText(k2);
                    }
                    if (!k3.equals("")) {
                        this.task.activity.typeView.setText(k3);
                    }
                    try {
                        // A missing or non-numeric stored city index falls back to 0.
                        this.task.activity.selectedCityIndex = Integer.parseInt(k5);
                    } catch (Exception e) {
                        this.task.activity.selectedCityIndex = 0;
                    }
                }
            }
        } catch (Exception e2) {
            // A failure is only logged, and the remaining views of the page are skipped.
            e2.printStackTrace();
        }
    }
}
