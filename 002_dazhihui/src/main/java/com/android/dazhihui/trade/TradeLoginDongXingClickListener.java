/*
 * Login button handler for TradeLoginDongXing: it checks that the account and password are
 * present, then shows the progress hint and sends the login.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeLoginDongXingClickListener implements View.OnClickListener {
    final TradeLoginDongXing dongXingActivity;

    TradeLoginDongXingClickListener(TradeLoginDongXing xing) {
        this.dongXingActivity = xing;
    }

    @Override
    public void onClick(View view) {
        int i;
        // If either field is empty, the branch at the end shows hint 0 and no request is sent.
        if (this.dongXingActivity.accountEdit.getText().toString().length() == 0 || this.dongXingActivity.passwordEdit.getText().toString().length() == 0) {
            i = 0;
        } else {
            i = 1;
        }
        if (i != 0) {
            this.dongXingActivity.showLoginHint(1);
            this.dongXingActivity.sendLogin();
            return;
        }
        this.dongXingActivity.showLoginHint(0);
    }
}
