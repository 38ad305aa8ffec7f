/*
 * Replaces the verify code on click: a new random code is stored in flagD and shown in loginLink,
 * so the next login check compares against it.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.util.RandomCodeGenerator;

class TradeLogin2tongyongRefreshCodeListener implements View.OnClickListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongRefreshCodeListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onClick(View v) {
        owner.flagD = new RandomCodeGenerator().generate();
        owner.loginLink.setText(String.valueOf(owner.flagD));
    }
}
