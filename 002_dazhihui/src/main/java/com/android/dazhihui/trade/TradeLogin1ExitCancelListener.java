/*
 * When the attached dialog is cancelled, ends the trade session through TradeSession.logout and
 * then finishes the owning TradeLogin1 screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin1ExitCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin1 owner;

    TradeLogin1ExitCancelListener(TradeLogin1 login) {
        this.owner = login;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
