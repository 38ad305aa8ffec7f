/*
 * Login button handler for TradeLoginDongFang: it requires the account, password and communication
 * password fields to be filled before it starts a login.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeLoginDongFangLoginClickListener implements View.OnClickListener {
    final TradeLoginDongFang dongFangActivity;

    TradeLoginDongFangLoginClickListener(TradeLoginDongFang fang) {
        this.dongFangActivity = fang;
    }

    @Override
    public void onClick(View view) {
        int i;
        // i becomes 1 only when all three fields hold text; if any one of them is empty, hint 0 is
        // shown instead.
        if (this.dongFangActivity.accountInput.getText().toString().length() == 0 || this.dongFangActivity.passwordInput.getText().toString().length() == 0 || this.dongFangActivity.commPasswordInput.getText().toString().length() == 0) {
            i = 0;
        } else {
            i = 1;
        }
        if (i != 0) {
            // Hint 1 is shown before sendLogin, so it is already visible while the request goes
            // out.
            this.dongFangActivity.showLoginHint(1);
            this.dongFangActivity.sendLogin();
            return;
        }
        this.dongFangActivity.showLoginHint(0);
    }
}
