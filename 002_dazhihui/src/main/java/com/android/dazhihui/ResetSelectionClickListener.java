/*
 * Click-path twin of ResetSelectionCancelListener: any button of its dialog sets
 * AppState.selectedStockIndex back to -1, its starting value.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ResetSelectionClickListener implements DialogInterface.OnClickListener {
    final WindowsManager host;

    ResetSelectionClickListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.selectedStockIndex = -1;
    }
}
