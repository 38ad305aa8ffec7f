/*
 * Records the index of a tapped dialog list item in activity.selectedIndex, which
 * MapTextDialogClickListener later uses to pick from phoneNumbers.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class MapItemSelectListener implements DialogInterface.OnClickListener {
    private final BOCMyMapViewActivity activity;

    MapItemSelectListener(BOCMyMapViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.selectedIndex = which;
    }
}
