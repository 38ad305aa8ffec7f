/*
 * Cancel button for the picker popup: clears refreshing so that a later confirm takes the save
 * path, then dismisses the popup if it is still showing.
 */
package com.ixdelor.ui;

import android.view.View;

final class SpecialShopPickerCancelListener implements View.OnClickListener {
    final BOC_SpecialShop_main_Activity activity;

    SpecialShopPickerCancelListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.refreshing = false;
        if (this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
    }
}
