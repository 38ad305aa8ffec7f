/*
 * When the attached dialog is cancelled, ends the trade session through TradeSession.logout and
 * then finishes the owning TradeLogin2dongfang screen, in that order.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2dongfangErrorCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin2dongfang owner;

    TradeLogin2dongfangErrorCancelListener(TradeLogin2dongfang login2dongfang) {
        this.owner = login2dongfang;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
