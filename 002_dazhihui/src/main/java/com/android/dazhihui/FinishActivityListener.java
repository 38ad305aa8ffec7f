/*
 * Dialog button handler that finishes the ProtectionActivity it was built with; the button index
 * and dialog are not used.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

    final ProtectionActivity activity;

    FinishActivityListener(ProtectionActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
