/*
 * On click, checks only that the password is non-empty, showing message 0 and stopping if it is
 * empty. Otherwise it shows message 1, copies the account text into alternateAccount and calls
 * sendLoginRequest.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeLogin2dongfangLoginClickListener implements View.OnClickListener {
    final TradeLogin2dongfang owner;

    TradeLogin2dongfangLoginClickListener(TradeLogin2dongfang login2dongfang) {
        this.owner = login2dongfang;
    }

    @Override
    public void onClick(View v) {
        if (owner.passwordInput.getText().toString().length() == 0) {
            owner.showLoginError(0);
            return;
        }
        owner.showLoginError(1);
        owner.alternateAccount = owner.accountInput.getText().toString();
        owner.sendLoginRequest();
    }
}
