/*
 * Whichever button of the attached dialog is clicked, ends the trade session through
 * TradeSession.logout and then finishes TradeLogin2dongxing.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2dongxingExitOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2dongxing owner;

    TradeLogin2dongxingExitOkListener(TradeLogin2dongxing login2dongxing) {
        this.owner = login2dongxing;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
