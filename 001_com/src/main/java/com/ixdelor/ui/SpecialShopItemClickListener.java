/*
 * Handles a tap on a category grid item. Every tap ends search mode, copies the search field text
 * into searchName, resets the title, sets sort order "1km" and forces nearbyMode on. Position 8
 * opens the type picker through SpecialShopClearRunnable; any other position selects typeNames and
 * typeCodes at that position and reloads nearby shops.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.zalnolia.tools.utils.Utils;

final class SpecialShopItemClickListener implements AdapterView.OnItemClickListener {
    final BOC_SpecialShop_main_Activity activity;

    SpecialShopItemClickListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Utils.printOutToConsole(Integer.valueOf(position));
        this.activity.searching = false;
        this.activity.searchName = this.activity.searchEditText.getText().toString();
        this.activity.titleView.setText(R.string.specialShop);
        this.activity.sortOrder = "1km";
        AppContext.nearbyMode = true;
        if (position == 8) {
            this.activity.runOnUiThread(new SpecialShopClearRunnable(this));
            return;
        }
        // The same distanceIndex the picker's refresh path sets before reloading; area-mode
        // results set it to 4 instead.
        this.activity.dataManager.distanceIndex = 1;
        Utils.printOutToConsole(this.activity.typeNames[position]);
        // typeNames and typeCodes must be parallel arrays with an entry at every tappable position
        // other than 8.
        this.activity.typeName = this.activity.typeNames[position];
        this.activity.typeValue = this.activity.typeCodes[position];
        this.activity.locateAndReloadShops();
    }
}
