/*
 * Finishes the owning WarnActivity when its dialog is cancelled, with no other state change.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnCancelDismissListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnCancelDismissListener(WarnActivity warnactivity) {
        activity = warnactivity;
    }

    public void onCancel(DialogInterface dialoginterface) {
        activity.finish();
    }
}
