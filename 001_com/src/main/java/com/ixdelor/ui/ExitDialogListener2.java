package com.ixdelor.ui;

import android.content.DialogInterface;

final class ExitDialogListener2 implements DialogInterface.OnClickListener {
    final BOCMainHome home;

    ExitDialogListener2(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.home.exitSystem();
    }
}
