/*
 * Confirm button for TradeMenuNew's exit dialog, doing the same teardown as TradeMenu's: it
 * deactivates the session, resets TradeManager, clears TradeSession and finishes.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeManager;
import com.android.dazhihui.trade.protocol.TradeSession;

class TradeMenuNewLogoutConfirmListener implements DialogInterface.OnClickListener {
    final TradeMenuNew menuNew;

    TradeMenuNewLogoutConfirmListener(TradeMenuNew tmn) {
        this.menuNew = tmn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The order matches the TradeMenu version: flag first, then the manager reset and the
        // session clear, and finish last.
        TradeSession.sessionActive = false;
        TradeManager.getInstance().reset();
        TradeSession.clear();
        this.menuNew.finish();
    }
}
