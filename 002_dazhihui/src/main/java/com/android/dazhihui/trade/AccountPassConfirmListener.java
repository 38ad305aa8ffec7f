package com.android.dazhihui.trade;

import android.view.View;

class AccountPassConfirmListener implements View.OnClickListener {
    final AccountPass owner;

    AccountPassConfirmListener(AccountPass pass) {
        this.owner = pass;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order, and each failure shows its own message and stops: 0 empty old, 1
        // empty new, 2 empty confirm, 3 old not equal to TradeLogin1.password, 4 new and confirm
        // differ. Only then are message 5 shown and the password saved.
        if (owner.oldPassword.getText().toString().length() == 0) {
            owner.showError(0);
        } else if (owner.newPassword.getText().toString().length() == 0) {
            owner.showError(1);
        } else if (owner.confirmPassword.getText().toString().length() == 0) {
            owner.showError(2);
        } else if (!TradeLogin1.password.equals(owner.oldPassword.getText().toString())) {
            owner.showError(3);
        } else if (!owner.newPassword.getText().toString().equals(owner.confirmPassword.getText().toString())) {
            owner.showError(4);
        } else {
            owner.showError(5);
            owner.savePassword();
        }
    }
}
