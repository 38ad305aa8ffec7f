/*
 * On a click of any button of the attached dialog, calls sendAccountLogin on TradeLogin2tongyong
 * again, without checking the form fields first.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class TradeLogin2tongyongRetryListener implements DialogInterface.OnClickListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongRetryListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendAccountLogin();
    }
}
