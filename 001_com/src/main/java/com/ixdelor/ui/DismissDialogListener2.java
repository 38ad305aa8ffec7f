package com.ixdelor.ui;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final BOCMainHome home;

    DismissDialogListener2(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.home.loadingDialog.dismiss();
    }
}
