/*
 * When the TradeLogin2xiangcai dialog is cancelled, this listener logs the trade session out and
 * closes the activity.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2xiangcaiCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin2xiangcai loginActivity;

    TradeLogin2xiangcaiCancelListener(TradeLogin2xiangcai login2xiangcai) {
        this.loginActivity = login2xiangcai;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Logout runs before finish, while the activity it is given is still live.
        TradeSession.logout(this.loginActivity);
        this.loginActivity.finish();
    }
}
