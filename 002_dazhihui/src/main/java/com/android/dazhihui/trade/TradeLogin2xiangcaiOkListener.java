/*
 * Button handler for a TradeLogin2xiangcai dialog that logs out through TradeSession and finishes
 * the activity, whichever button index it gets.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeLogin2xiangcaiOkListener implements DialogInterface.OnClickListener {
    final TradeLogin2xiangcai loginActivity;

    TradeLogin2xiangcaiOkListener(TradeLogin2xiangcai login2xiangcai) {
        this.loginActivity = login2xiangcai;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(this.loginActivity);
        this.loginActivity.finish();
    }
}
