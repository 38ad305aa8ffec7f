/*
 * Dialog button handler that closes the owning ProtectionActivity when pressed, ignoring which
 * button or dialog triggered it.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class CloseActivityListener implements DialogInterface.OnClickListener {

    final ProtectionActivity activity;

    CloseActivityListener(ProtectionActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
