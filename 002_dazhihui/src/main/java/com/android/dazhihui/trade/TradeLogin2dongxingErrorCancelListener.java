/*
 * When the attached dialog is cancelled, ends the trade session through TradeSession.logout and
 * then finishes the owning TradeLogin2dongxing screen, in that order.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2dongxingErrorCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin2dongxing owner;

    TradeLogin2dongxingErrorCancelListener(TradeLogin2dongxing login2dongxing) {
        this.owner = login2dongxing;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
