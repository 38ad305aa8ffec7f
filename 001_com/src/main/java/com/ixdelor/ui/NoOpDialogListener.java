/*
 * Dialog click listener for the home activity whose onClick does nothing, for buttons that need no
 * action beyond the dialog's own handling.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final BOCMainHome home;

    NoOpDialogListener(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
