/*
 * When the fetch button is pressed, a new verification code is generated on TradeLoginShangHai and
 * shown on the screen for the user to copy.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.util.RandomCodeGenerator;

class TradeLoginShangHaiFetchClickListener implements View.OnClickListener {
    final TradeLoginShangHai shangHaiActivity;

    TradeLoginShangHaiFetchClickListener(TradeLoginShangHai hai) {
        this.shangHaiActivity = hai;
    }

    @Override
    public void onClick(View view) {
        // A fresh code replaces the old one on every click; the submit listener compares the typed
        // code with this stored value.
        this.shangHaiActivity.captchaCode = new RandomCodeGenerator().generate();
        // String.valueOf produces the same text that the submit check compares against.
        this.shangHaiActivity.captchaView.setText(String.valueOf(this.shangHaiActivity.captchaCode));
        this.shangHaiActivity.captchaView.setVisibility(View.VISIBLE);
    }
}
