/*
 * Finishes the owning WarnActivity on a dialog button click, with no other state change.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnDismissOkListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnDismissOkListener(WarnActivity warnactivity) {
        activity = warnactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
