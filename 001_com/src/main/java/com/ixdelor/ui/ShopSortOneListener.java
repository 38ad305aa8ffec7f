package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.R;
import com.zalnolia.tools.utils.LPToastUtil;

/**
 * Requests route mode 1 from the user to the shop.
 */
final class ShopSortOneListener implements View.OnClickListener {
    final BOC_SpecialShop_main_Activity activity;

    ShopSortOneListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mapView.getOverlays().clear();
        // Zero shop longitude means no shop position. Zero user latitude sends the request through
        // DelayedLocationRunnable, and the map is shown once located.
        if (this.activity.destLongitude == 0.0d) {
            LPToastUtil.getInstance().getToast(this.activity.getString(R.string.shop_locatefailed), this.activity);
        } else if (this.activity.dataManager.latitude != 0.0d) {
            BOC_SpecialShop_main_Activity.searchRoute(this.activity, 1);
            this.activity.showMapView();
        } else {
            this.activity.runOnUiThread(new DelayedLocationRunnable(this.activity, 1));
        }
    }
}
