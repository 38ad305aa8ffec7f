/*
 * Submit handler for TradeLoginShangHai: it checks the account and password, then either matches
 * the typed code against the generated one or sends the typed text as a dynamic password,
 * depending on loginModeIndex.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeLoginShangHaiSubmitClickListener implements View.OnClickListener {
    final TradeLoginShangHai shangHaiActivity;

    TradeLoginShangHaiSubmitClickListener(TradeLoginShangHai hai) {
        this.shangHaiActivity = hai;
    }

    @Override
    public void onClick(View view) {
        int mismatch;
        String dynamicPassword;
        // An empty account or password stops the login at hint 0, whatever the mode.
        if (this.shangHaiActivity.accountInput.getText().toString().length() == 0 || this.shangHaiActivity.passwordInput.getText().toString().length() == 0) {
            this.shangHaiActivity.showLoginHint(0);
        } else if (this.shangHaiActivity.loginModeIndex != 1) {
            // The match is an exact string equality with the stored code's String.valueOf text, so
            // surrounding spaces make it fail.
            if (this.shangHaiActivity.captchaInput.getText().toString().equals(String.valueOf(this.shangHaiActivity.captchaCode))) {
                mismatch = 0;
            } else {
                mismatch = 1;
            }
            if (mismatch != 0) {
                // Hint 2 marks a code mismatch, and nothing is sent.
                this.shangHaiActivity.showLoginHint(2);
                return;
            }
            this.shangHaiActivity.showLoginHint(1);
            // In code-check mode the literal "0" is sent in place of a dynamic password.
            this.shangHaiActivity.sendCaptchaLogin("0");
        } else if ("".equals(this.shangHaiActivity.captchaInput.getText().toString())) {
            // In mode 1 an empty code field shows hint 3 and no request is sent.
            this.shangHaiActivity.showLoginHint(3);
        } else {
            // The typed text is sent as it is, with no comparison.
            dynamicPassword = this.shangHaiActivity.captchaInput.getText().toString();
            this.shangHaiActivity.showLoginHint(1);
            this.shangHaiActivity.sendCaptchaLogin(dynamicPassword);
        }
    }
}
