/*
 * On a click of any button of the attached dialog, calls TradeSession.logout and then finishes the
 * owning TradeLogin2 screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2ExitOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2 owner;

    TradeLogin2ExitOkListener(TradeLogin2 login) {
        this.owner = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
