/*
 * Whichever button of the attached dialog is clicked, ends the trade session through
 * TradeSession.logout and then finishes TradeLogin2tongyong.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2tongyongExitOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongExitOkListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
