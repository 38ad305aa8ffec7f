/*
 * When the attached dialog is cancelled, logs out through TradeSession.logout first and then
 * finishes the owning TradeLogin1 screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin1QuitCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin1 owner;

    TradeLogin1QuitCancelListener(TradeLogin1 login) {
        this.owner = login;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
