/*
 * Whichever button of the attached dialog is clicked, ends the trade session through
 * TradeSession.logout and then finishes TradeLogin2dongfang.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2dongfangExitOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2dongfang owner;

    TradeLogin2dongfangExitOkListener(TradeLogin2dongfang login2dongfang) {
        this.owner = login2dongfang;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
