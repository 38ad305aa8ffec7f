/*
 * Whichever button of the attached dialog is clicked, ends the trade session through
 * TradeSession.logout and then finishes the owning TradeLogin2xiangcai screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2xiangcaiExitOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2xiangcai owner;

    TradeLogin2xiangcaiExitOkListener(TradeLogin2xiangcai login2xiangcai) {
        this.owner = login2xiangcai;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
