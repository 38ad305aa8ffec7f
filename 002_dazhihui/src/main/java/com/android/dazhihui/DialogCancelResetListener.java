/*
 * Clears the shared AppState.dialogShowing flag when a dialog is cancelled; this is the
 * cancel-path counterpart of ResetFlagClickListener.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class DialogCancelResetListener implements DialogInterface.OnCancelListener {
    final WindowsManager host;

    DialogCancelResetListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppState.dialogShowing = false;
    }
}
