/*
 * When the dialog is cancelled, it only finishes the WarnActivity it was constructed with.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnCancelFinishListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnCancelFinishListener(WarnActivity warnactivity) {
        activity = warnactivity;
    }

    public void onCancel(DialogInterface dialoginterface) {
        activity.finish();
    }
}
