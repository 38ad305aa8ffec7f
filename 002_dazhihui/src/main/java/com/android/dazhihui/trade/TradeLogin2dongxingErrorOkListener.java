/*
 * On a click of any button of the attached dialog, logs out through TradeSession.logout and then
 * finishes the owning TradeLogin2dongxing screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2dongxingErrorOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2dongxing owner;

    TradeLogin2dongxingErrorOkListener(TradeLogin2dongxing login2dongxing) {
        this.owner = login2dongxing;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
