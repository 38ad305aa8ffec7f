package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.R;
import com.zalnolia.tools.utils.LPToastUtil;

/**
 * Requests route mode 2 from the user to the shop.
 */
final class ShopSortTwoListener implements View.OnClickListener {
    final BOC_SpecialShop_main_Activity activity;

    ShopSortTwoListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mapView.getOverlays().clear();
        // Zero shop longitude means no shop position. Zero user latitude sends the request through
        // locateAndSearchRoute, and the map is not shown here.
        if (this.activity.shopLongitude == 0.0d) {
            LPToastUtil.getInstance().getToast(this.activity.getString(R.string.shop_locatefailed), this.activity);
        } else if (this.activity.dataManager.userLatitude != 0.0d) {
            this.activity.searchRoute(2);
            this.activity.showMapView();
        } else {
            this.activity.locateAndSearchRoute(2);
        }
    }
}
