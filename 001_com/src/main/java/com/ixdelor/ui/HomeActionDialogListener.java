/*
 * Handles a button click on a home-screen dialog by choosing work from the code given at
 * construction: 8015 starts BackgroundTaskThread, 8014 starts HomeOfflineDownloadThread, and any
 * other code asks the update manager to set up an encrypted channel with the home view and
 * handler.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

import com.ixdelor.common.AppContext;

final class HomeActionDialogListener implements DialogInterface.OnClickListener {
    final BOCMainHome home;
    private final int dialogCode;

    HomeActionDialogListener(BOCMainHome home, int dialogCode) {
        this.home = home;
        this.dialogCode = dialogCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(8015 == this.dialogCode) {
            new BackgroundTaskThread(this).start();
        }
        else if(8014 == this.dialogCode) {
            new HomeOfflineDownloadThread(this).start();
        }
        else {
            AppContext.getInstance().updateManager.establishEncryptedChannel(this.home.baseView, this.home.homeHandler);
        }
    }
}
