/*
 * Opens StockPondScreen from a dialog click, passing the host's mid and sid values, and then
 * finishes the host unless it is MainScreen, which stays open.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.StockPondScreen;

class OpenStockPondListener implements DialogInterface.OnClickListener {
    final WindowsManager host;

    OpenStockPondListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared first, so the shared flag is false even when the host finishes below.
        AppState.dialogShowing = false;
        Bundle bundle = new Bundle();
        bundle.putInt("mid", this.host.mid);
        bundle.putInt("sid", this.host.sid);
        this.host.startScreen(StockPondScreen.class, bundle);
        if (!(this.host instanceof MainScreen)) {
            this.host.finish();
        }
    }
}
