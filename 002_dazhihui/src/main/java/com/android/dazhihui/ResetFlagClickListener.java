/*
 * Sets AppState.dialogShowing back to false when any button of its dialog is clicked, leaving the
 * closing to the dialog itself.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ResetFlagClickListener implements DialogInterface.OnClickListener {
    final WindowsManager host;

    ResetFlagClickListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.dialogShowing = false;
    }
}
