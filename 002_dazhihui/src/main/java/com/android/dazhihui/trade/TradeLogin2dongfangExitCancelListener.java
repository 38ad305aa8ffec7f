/*
 * When the attached dialog is cancelled, logs out through TradeSession.logout and then finishes
 * the owning TradeLogin2dongfang screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2dongfangExitCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin2dongfang owner;

    TradeLogin2dongfangExitCancelListener(TradeLogin2dongfang login2dongfang) {
        this.owner = login2dongfang;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
