/*
 * Dialog button handler that starts the activity's foreground task, passing the activity itself to
 * startForegroundTask, and then cancels the dialog that was clicked.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class MapCancelDialogClickListener implements DialogInterface.OnClickListener {
    private final BOCMyMapViewActivity activity;

    MapCancelDialogClickListener(BOCMyMapViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.startForegroundTask(this.activity);
        dialogInterface.cancel();
    }
}
