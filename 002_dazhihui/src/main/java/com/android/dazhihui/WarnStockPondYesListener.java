/*
 * On click, turns the stock-pond warning on in AppState.stockPondWarn and saves 1 under
 * STOCKPOND_WARN, then finishes the dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.DecisionSystem;
import com.android.dazhihui.view.StockPondScreen;

class WarnStockPondYesListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnStockPondYesListener(WarnActivity warnactivity) {
        activity = warnactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        AppState.stockPondWarn = 1;
        RmsAdapter rmsadapter = new RmsAdapter(activity);
        rmsadapter.put("STOCKPOND_WARN", 1);
        rmsadapter.close();
        // Only a DecisionSystem screen goes on to open StockPondScreen; when already on
        // StockPondScreen, nothing more happens.
        if (WarnActivity.currentScreen instanceof DecisionSystem) {
            WarnActivity.currentScreen.openScreen(StockPondScreen.class);
        } else if (WarnActivity.currentScreen instanceof StockPondScreen) {
        }
        activity.finish();
    }
}
