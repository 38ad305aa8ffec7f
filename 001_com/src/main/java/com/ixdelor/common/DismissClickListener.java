/*
 * OK-button listener for ErrorDialogHelper's dialog; onClick runs no code, and AlertDialog closes
 * itself after a button click.
 */
package com.ixdelor.common;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ErrorDialogHelper owner;

    DismissClickListener(ErrorDialogHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
