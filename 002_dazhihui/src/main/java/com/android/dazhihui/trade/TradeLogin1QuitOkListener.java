/*
 * Whichever button of the attached dialog is clicked, logs the trade session out through
 * TradeSession.logout, then finishes TradeLogin1.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin1QuitOkListener implements DialogInterface.OnClickListener {
    final TradeLogin1 owner;

    TradeLogin1QuitOkListener(TradeLogin1 login) {
        this.owner = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
