/*
 * Any button click on the attached dialog logs out through TradeSession.logout, then finishes the
 * owning TradeLogin2 screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2ErrorOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2 owner;

    TradeLogin2ErrorOkListener(TradeLogin2 login) {
        this.owner = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
