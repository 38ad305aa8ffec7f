/*
 * On click, checks only that the password is non-empty, showing message 0 and returning if it is
 * empty. Otherwise it shows message 1, copies the account text into overrideAccount and calls
 * sendLoginRequest.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeLogin2dongxingLoginClickListener implements View.OnClickListener {
    final TradeLogin2dongxing owner;

    TradeLogin2dongxingLoginClickListener(TradeLogin2dongxing login2dongxing) {
        this.owner = login2dongxing;
    }

    @Override
    public void onClick(View v) {
        if (owner.passwordInput.getText().toString().length() == 0) {
            owner.showLoginMessage(0);
            return;
        }
        owner.showLoginMessage(1);
        owner.overrideAccount = owner.accountInput.getText().toString();
        owner.sendLoginRequest();
    }
}
