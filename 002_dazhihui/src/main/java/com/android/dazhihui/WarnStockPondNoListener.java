/*
 * On click, turns the stock-pond warning off in AppState.stockPondWarn and saves 0 under
 * STOCKPOND_WARN. It finishes the current screen only when that screen is a StockPondScreen, then
 * finishes the dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.StockPondScreen;

class WarnStockPondNoListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnStockPondNoListener(WarnActivity warnactivity) {
        activity = warnactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        AppState.stockPondWarn = 0;
        RmsAdapter rmsadapter = new RmsAdapter(activity);
        rmsadapter.put("STOCKPOND_WARN", 0);
        rmsadapter.close();
        if (WarnActivity.currentScreen instanceof StockPondScreen) {
            WarnActivity.currentScreen.finish();
        }
        activity.finish();
    }
}
