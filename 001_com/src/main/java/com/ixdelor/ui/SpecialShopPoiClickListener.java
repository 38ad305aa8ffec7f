/*
 * Opens details for a tapped shop in the result list. Each TransactionInfo carries latitude in
 * remark and longitude in status; a non-empty remark stores both as the destination and loads
 * details for getBranch(), while an empty remark ignores the tap. Both strings must parse as
 * doubles, or parseDouble throws.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.model.TransactionInfo;

final class SpecialShopPoiClickListener implements AdapterView.OnItemClickListener {
    private final BOC_SpecialShop_main_Activity activity;

    SpecialShopPoiClickListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TransactionInfo transactionInfo = (TransactionInfo) adapterView.getAdapter().getItem(position);
        String status = transactionInfo.getStatus();
        String remark = transactionInfo.getRemark();
        if (!remark.equals("")) {
            this.activity.destLatitude = Double.parseDouble(remark);
            this.activity.destLongitude = Double.parseDouble(status);
            this.activity.loadShopDetail(transactionInfo.getBranch());
        }
    }
}
