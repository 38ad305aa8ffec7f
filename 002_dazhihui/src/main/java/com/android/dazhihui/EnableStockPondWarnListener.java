/*
 * Dialog button handler that turns the stock pond warning on by setting the shared AppState flag
 * to one and persisting it under STOCKPOND_WARN.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.DecisionSystem;
import com.android.dazhihui.view.StockPondScreen;

class EnableStockPondWarnListener implements DialogInterface.OnClickListener {

    final ProtectionActivity activity;

    EnableStockPondWarnListener(ProtectionActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        AppState.stockPondWarn = 1;
        RmsAdapter rmsadapter = new RmsAdapter(activity);
        rmsadapter.put("STOCKPOND_WARN", 1);
        rmsadapter.close();
        // Only a DecisionSystem source is switched to the StockPondScreen; any other source screen
        // is left as it is before the dialog activity finishes.
        if (ProtectionActivity.sourceScreen instanceof DecisionSystem) {
            ProtectionActivity.sourceScreen.changeTo(com.android.dazhihui.view.StockPondScreen.class);
        } else
        if (ProtectionActivity.sourceScreen instanceof StockPondScreen) {
        }
        activity.finish();
    }
}
