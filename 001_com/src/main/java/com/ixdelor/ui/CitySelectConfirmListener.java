/*
 * Applies a newly chosen city when its dialog is confirmed. It resets cityListIndex, saves
 * selectedCityIndex under bigCityIndexKey, then looks at the top page of the "specialShop" stack.
 * If that page contains the main layout, the picker grid is refilled from parsedNestedKeys at the
 * selected index, the city is stored, the stored district is cleared and a new shop list request
 * starts. Otherwise the search page fields and labels are reset to the chosen city.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;
import android.view.View;

import com.ixdelor.model.ViewContainer;
import com.ixdelor.ui.adapter.StringArrayAdapter;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

import java.util.Stack;

final class CitySelectConfirmListener implements DialogInterface.OnClickListener {
    final BOC_SpecialShop_main_Activity activity;
    private final String city;

    CitySelectConfirmListener(BOC_SpecialShop_main_Activity activity, String city) {
        this.activity = activity;
        this.city = city;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.cityListIndex = 0;
        Utils.printOutToConsole("========" + this.activity.selectedCityIndex);
        // Saved as a string; ViewStackRestoreRunnable parses it back with Integer.parseInt and
        // falls back to 0 when that fails.
        PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.bigCityIndexKey, String.valueOf(this.activity.selectedCityIndex));
        Stack stack = this.activity.pageStacks.get("specialShop");
        ViewContainer page = stack.size() <= 0 ? null : (ViewContainer) stack.peek();
        for (View v : page.getViews()) {
            if (v == this.activity.mainLayout) {
                // cityValue takes the passed city on this path, and the same city is what gets
                // stored.
                this.activity.cityValue = this.city;
                if (this.activity.distancePicker != null) {
                    // selectedCityIndex must lie within parsedNestedKeys; the grid is refilled
                    // only when the picker has already been created.
                    this.activity.distancePicker.boderGrid.setAdapter(new StringArrayAdapter(this.activity, this.activity.dataManager.parsedNestedKeys[this.activity.selectedCityIndex]));
                    this.activity.distancePicker.boderGrid.setVisibility(View.VISIBLE);
                }
                PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.cityValueKey, this.city);
                // The stored district is cleared. distValue is cleared only after startShopListRequest
                // has run.
                PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.distValueKey, "");
                // The request is built from the activity fields as they stand, so cityValue is set
                // before it; the return then skips the search page branch.
                BOC_SpecialShop_main_Activity.startShopListRequest(this.activity, true, BOC_SpecialShop_main_Activity.buildNearbyParams(this.activity, this.activity.typeValue));
                this.activity.distValue = "";
                return;
            }
        }
        // The search page is on top: reset it to the chosen city
        this.activity.resetSearchState();
        PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.cityValueKey, this.city);
        this.activity.cityView.setText(this.city);
        PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.distValueKey, "");
        this.activity.cityValue = this.city;
        this.activity.districtView.setText("所有商圈");
        // On the search page path the distance label gets the same text as districtView when
        // distanceIndex is 4, and otherwise sortOrder after a fixed prefix.
        if (this.activity.dataManager.distanceIndex == 4) {
            this.activity.distanceTextView.setText("所有商圈");
        } else {
            this.activity.distanceTextView.setText("身边" + this.activity.sortOrder);
        }
    }
}
