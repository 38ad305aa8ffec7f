/*
 * Confirms a phone-number pick: writes phoneNumbers at selectedIndex, set earlier by
 * MapItemSelectListener, into phoneEditText, then clears phoneNumbers, so each later pick needs
 * the list filled again first.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class MapTextDialogClickListener implements DialogInterface.OnClickListener {
    private final BOCMyMapViewActivity activity;

    MapTextDialogClickListener(BOCMyMapViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.activity.phoneEditText != null) {
            this.activity.phoneEditText.setText(this.activity.phoneNumbers.get(this.activity.selectedIndex));
        }
        if (this.activity.phoneNumbers != null) {
            this.activity.phoneNumbers.clear();
        }
    }
}
