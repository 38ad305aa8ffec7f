/*
 * Checks TradeLogin2tongyong before sending a login. An empty password shows error 0. In mode "b",
 * a typed code that differs from flagD shows error 2 and replaces the code. The code check is
 * skipped when verifyModeCodes is null or empty. Otherwise error 1 is shown, the account text goes
 * to overrideAccount and sendTradeLogin runs.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.util.RandomCodeGenerator;

class TradeLogin2tongyongLoginClickListener implements View.OnClickListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongLoginClickListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onClick(View v) {
        if (owner.passwordEdit.getText().toString().length() == 0) {
            owner.showLoginError(0);
        } else if (owner.verifyModeCodes != null && owner.verifyModeCodes.length > 0 && owner.verifyModeCodes[owner.verifyTypeSpinner.getSelectedItemPosition()].equals("b") && !String.valueOf(owner.flagD).equals(owner.verifyInputEdit.getText().toString())) {
            // Typed code does not match the shown one: show a new code
            owner.flagD = new RandomCodeGenerator().generate();
            owner.loginLink.setText(String.valueOf(owner.flagD));
            owner.showLoginError(2);
        } else {
            owner.showLoginError(1);
            owner.overrideAccount = owner.accountEdit.getText().toString();
            owner.sendTradeLogin();
        }
    }
}
