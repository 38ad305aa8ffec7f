/*
 * Applies a filter picked from the popup list and reruns the shop search.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.common.AppContext;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final BOC_SpecialShop_main_Activity activity;

    FilterItemClickListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // sortNames and areaNames are parallel arrays indexed by the tapped position: one supplies
        // markType for the request, the other the title.
        this.activity.markType = this.activity.sortNames[position];
        this.activity.titleView.setText(this.activity.areaNames[position]);
        String searchText = this.activity.keywordEditText.getText().toString();
        // Both branches amount to passing AppContext.nearbyMode as the second argument.
        if (AppContext.nearbyMode) {
            this.activity.searchShops(searchText, true);
        } else {
            this.activity.searchShops(searchText, false);
        }
        this.activity.popupWindow.dismiss();
    }
}
