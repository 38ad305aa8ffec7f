/*
 * Starts a TradeLogin2 login on click, but only once both the account and password text are
 * non-empty. If either one is empty, error toast 0 is shown and the method returns. On success the
 * soft keyboard is hidden before doLogin runs.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TradeLogin2LoginClickListener implements View.OnClickListener {
    final TradeLogin2 owner;

    TradeLogin2LoginClickListener(TradeLogin2 login) {
        this.owner = login;
    }

    @Override
    public void onClick(View v) {
        if (owner.accountEdit.getText().toString().length() == 0 || owner.passwordEdit.getText().toString().length() == 0) {
            owner.showErrorToast(0);
            return;
        }
        // Message 6 is shown and lastAccount is recorded before doLogin runs.
        owner.showErrorToast(6);
        owner.lastAccount = owner.accountEdit.getText().toString();
        ((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.passwordEdit.getWindowToken(), 0);
        owner.doLogin();
    }
}
