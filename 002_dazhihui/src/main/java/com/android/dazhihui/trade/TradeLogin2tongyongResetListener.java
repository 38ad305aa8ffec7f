/*
 * On a click of any button of the attached dialog, calls clearFields on the owning
 * TradeLogin2tongyong screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class TradeLogin2tongyongResetListener implements DialogInterface.OnClickListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongResetListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.clearFields();
    }
}
