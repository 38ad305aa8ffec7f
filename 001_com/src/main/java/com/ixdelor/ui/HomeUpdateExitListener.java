/*
 * Dialog button listener that, for any button clicked, calls exitSystem on the BOCMainHome it was
 * constructed with.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class HomeUpdateExitListener implements DialogInterface.OnClickListener {
    final BOCMainHome home;

    HomeUpdateExitListener(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.home.exitSystem();
    }
}
