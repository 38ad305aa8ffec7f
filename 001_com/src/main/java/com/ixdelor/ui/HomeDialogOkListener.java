/*
 * On any button click of its dialog, calls checkLogin(false) on the static BOCMainHome.homeView.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class HomeDialogOkListener implements DialogInterface.OnClickListener {
    final BOCMainHome home;

    HomeDialogOkListener(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BOCMainHome.homeView.checkLogin(false);
    }
}
