/*
 * Dialog button listener that dismisses the loading dialog held by its BOCMainHome, no matter
 * which button was pressed.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class LoadingDialogDismissListener implements DialogInterface.OnClickListener {
    final BOCMainHome home;

    LoadingDialogDismissListener(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.home.loadingDialog.dismiss();
    }
}
