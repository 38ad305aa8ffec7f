/*
 * On a click of any button of the attached dialog, logs out through TradeSession.logout and then
 * finishes the owning TradeLogin2dongfang screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2dongfangErrorOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2dongfang owner;

    TradeLogin2dongfangErrorOkListener(TradeLogin2dongfang login2dongfang) {
        this.owner = login2dongfang;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
