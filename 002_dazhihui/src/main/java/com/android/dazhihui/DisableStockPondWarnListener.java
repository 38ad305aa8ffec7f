/*
 * Dialog button handler that turns the stock pond warning off. It clears the shared AppState flag,
 * persists zero under STOCKPOND_WARN, finishes the source screen if it is a StockPondScreen, and
 * then finishes the dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.StockPondScreen;

class DisableStockPondWarnListener implements DialogInterface.OnClickListener {

    final ProtectionActivity activity;

    DisableStockPondWarnListener(ProtectionActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        AppState.stockPondWarn = 0;
        RmsAdapter rmsadapter = new RmsAdapter(activity);
        rmsadapter.put("STOCKPOND_WARN", 0);
        rmsadapter.close();
        if (ProtectionActivity.sourceScreen instanceof StockPondScreen) {
            ProtectionActivity.sourceScreen.finish();
        }
        activity.finish();
    }
}
