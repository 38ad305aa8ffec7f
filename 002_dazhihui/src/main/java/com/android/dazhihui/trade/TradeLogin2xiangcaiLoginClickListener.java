/*
 * On click, checks only that passwordField is non-empty, showing hint 0 and returning if it is
 * empty. Otherwise it shows hint 1, copies the account text into overrideAccount and calls
 * sendLoginRequest.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeLogin2xiangcaiLoginClickListener implements View.OnClickListener {
    final TradeLogin2xiangcai owner;

    TradeLogin2xiangcaiLoginClickListener(TradeLogin2xiangcai login2xiangcai) {
        this.owner = login2xiangcai;
    }

    @Override
    public void onClick(View v) {
        if (owner.passwordField.getText().toString().length() == 0) {
            owner.showLoginHint(0);
            return;
        }
        owner.showLoginHint(1);
        owner.overrideAccount = owner.accountField.getText().toString();
        owner.sendLoginRequest();
    }
}
