/*
 * On a click of any button of the attached dialog, logs out through TradeSession.logout and then
 * finishes the owning TradeLogin2tongyong screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2tongyongErrorOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongErrorOkListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
