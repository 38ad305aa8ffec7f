/*
 * On confirm, leaves nearby mode and restores saved selections for the page on top of the
 * "specialShop" stack.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;
import android.view.View;

import com.ixdelor.common.AppContext;
import com.ixdelor.model.ViewContainer;

import java.util.Stack;

final class CityDialogConfirmListener implements DialogInterface.OnClickListener {
    final BOC_SpecialShop_main_Activity activity;

    CityDialogConfirmListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppContext.nearbyMode = false;
        Stack stack = this.activity.pageStacks.get("specialShop");
        ViewContainer page = stack.size() <= 0 ? null : (ViewContainer) stack.peek();
        // Views are matched by identity against the activity's layouts. A page holding the main
        // layout gets its distance label and the distance index back from savedPickerState. A page
        // holding the search header copies the type label into typeName, and a page holding both
        // gets both.
        for (View v : page.getViews()) {
            if (v == this.activity.mainLayout) {
                this.activity.distanceTextView.setText(this.activity.distanceText);
                this.activity.dataManager.distanceIndex = this.activity.savedPickerState;
            }
            if (v == this.activity.searchHeaderLayout) {
                this.activity.typeName = this.activity.typeView.getText().toString();
            }
        }
    }
}
