/*
 * Dialog button handler that calls the activity's logoutAndExit whichever button was pressed,
 * since the which argument is not read.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class MapRefreshDialogClickListener implements DialogInterface.OnClickListener {
    private final BOCMyMapViewActivity activity;

    MapRefreshDialogClickListener(BOCMyMapViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.logoutAndExit();
    }
}
