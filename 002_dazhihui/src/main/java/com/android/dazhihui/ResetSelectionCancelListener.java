/*
 * When its dialog is cancelled, sets AppState.selectedStockIndex back to -1, the value AppState
 * starts with, so no stock stays selected.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ResetSelectionCancelListener implements DialogInterface.OnCancelListener {
    final WindowsManager host;

    ResetSelectionCancelListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppState.selectedStockIndex = -1;
    }
}
