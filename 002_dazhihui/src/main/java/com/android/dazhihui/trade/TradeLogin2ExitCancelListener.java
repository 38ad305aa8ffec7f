/*
 * When the attached dialog is cancelled, logs the trade session out through TradeSession.logout
 * and then finishes TradeLogin2.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2ExitCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin2 owner;

    TradeLogin2ExitCancelListener(TradeLogin2 login) {
        this.owner = login;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
