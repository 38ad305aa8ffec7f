/*
 * Restores the UI for the page that ViewStackTask left on top of the stack, running on the UI
 * thread. For the main layout it removes detailView and shows the main layout again. For the
 * search header it resets search state, reattaches the header to anchorLayout, and reloads the
 * stored city, district, type and city index into both fields and labels.
 */
package com.ixdelor.ui;

import android.view.View;

import com.zalnolia.tools.datastorage.PackageManagerAndroid;

final class ViewStackRestoreRunnable implements Runnable {
    final ViewStackTask task;

    ViewStackRestoreRunnable(ViewStackTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // currentPage is non-null here because ViewStackTask posts this runnable only when a
            // page remains.
            for (View view : this.task.currentPage.getViews()) {
                if (view == this.task.activity.mainLayout) {
                    this.task.activity.anchorLayout.removeView(this.task.activity.detailView);
                    this.task.activity.mainLayout.setVisibility(View.VISIBLE);
                    continue;
                }
                if (view == this.task.activity.searchHeaderLayout) {
                    this.task.activity.resetSearchState();
                    this.task.activity.mainLayout.setVisibility(View.GONE);
                    // The header must not already have a parent, or addView throws and the outer
                    // catch ends the restore.
                    this.task.activity.anchorLayout.addView(view);
                    // Restore the saved search selections
                    String savedCity = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.cityValueKey);
                    String savedDistrict = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.distValueKey);
                    String savedTypeName = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.typeNameKey);
                    String savedTypeValue = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.typeValueKey);
                    String savedCityIndex = PackageManagerAndroid.ANDROIDDB.get(BOC_SpecialShop_main_Activity.bigCityIndexKey);
                    this.task.activity.typeName = savedTypeName;
                    this.task.activity.cityValue = savedCity;
                    this.task.activity.distValue = savedDistrict;
                    // The fields take the stored values even when empty, so a district cleared by
                    // CitySelectConfirmListener becomes an empty distValue.
                    this.task.activity.typeValue = savedTypeValue;
                    this.task.activity.searchEditText.setText("");
                    // Empty stored values leave the labels unchanged. savedCity, savedDistrict and
                    // savedTypeName must be non-null; an exception ends the loop in the outer catch.
                    if (!savedCity.equals("")) {
                        this.task.activity.cityView.setText(savedCity);
                    }
                    if (!savedDistrict.equals("")) {
                        this.task.activity.districtView.setText(savedDistrict);
                    }
                    if (!savedTypeName.equals("")) {
                        this.task.activity.typeView.setText(savedTypeName);
                    }
                    try {
                        // A missing or non-numeric stored index falls back to 0;
                        // CitySelectConfirmListener writes it with String.valueOf.
                        this.task.activity.selectedCityIndex = Integer.parseInt(savedCityIndex);
                    } catch (Exception e) {
                        this.task.activity.selectedCityIndex = 0;
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
