/*
 * Clears the map's overlays and then either reports that the shop could not be located or marks
 * the shop's point and shows the map.
 */
package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.R;
import com.zalnolia.tools.utils.LPToastUtil;

final class MapClearClickListener implements View.OnClickListener {
    final BOC_SpecialShop_main_Activity activity;

    MapClearClickListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mapView.getOverlays().clear();
        // A destLongitude of exactly 0.0 is treated as no shop position, and the overlays stay
        // cleared in that case.
        if (this.activity.destLongitude == 0.0d) {
            LPToastUtil.getInstance().getToast(this.activity.getString(R.string.shop_locatefailed), this.activity);
            return;
        }
        this.activity.showPoint(this.activity.destLatitude, this.activity.destLongitude, this.activity.focusedMarker);
        this.activity.showMapView();
    }
}
