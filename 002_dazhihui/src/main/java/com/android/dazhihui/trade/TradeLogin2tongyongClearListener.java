/*
 * On a click of any button of the attached dialog, empties both the account and password fields of
 * TradeLogin2tongyong. No other field or state is changed.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class TradeLogin2tongyongClearListener implements DialogInterface.OnClickListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongClearListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.accountEdit.setText("");
        owner.passwordEdit.setText("");
    }
}
