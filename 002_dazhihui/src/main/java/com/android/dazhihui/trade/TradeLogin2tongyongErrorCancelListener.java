/*
 * When the attached dialog is cancelled, ends the trade session through TradeSession.logout and
 * then finishes the owning TradeLogin2tongyong screen, in that order.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2tongyongErrorCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongErrorCancelListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
