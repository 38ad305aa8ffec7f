/*
 * Cancel handler for a TradeLogin2xiangcai dialog; it does the same as the other cancel listener:
 * it logs out through TradeSession and then finishes the activity.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2xiangcaiDialogCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin2xiangcai loginActivity;

    TradeLogin2xiangcaiDialogCancelListener(TradeLogin2xiangcai login2xiangcai) {
        this.loginActivity = login2xiangcai;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(this.loginActivity);
        this.loginActivity.finish();
    }
}
