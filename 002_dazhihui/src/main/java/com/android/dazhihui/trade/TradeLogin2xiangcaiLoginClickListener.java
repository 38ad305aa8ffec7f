package com.android.dazhihui.trade;

import android.view.View;

class TradeLogin2xiangcaiLoginClickListener implements View.OnClickListener {
    final TradeLogin2xiangcai owner;

    TradeLogin2xiangcaiLoginClickListener(TradeLogin2xiangcai login2xiangcai) {
        this.owner = login2xiangcai;
    }

    @Override
    public void onClick(View v) {
        // Only the password is checked. An empty account is accepted and stored as
        // alternateAccount.
        if (owner.passwordInput.getText().toString().length() == 0) {
            owner.showLoginError(0);
            return;
        }
        owner.showLoginError(1);
        owner.alternateAccount = owner.accountInput.getText().toString();
        owner.sendLoginRequest();
    }
}
