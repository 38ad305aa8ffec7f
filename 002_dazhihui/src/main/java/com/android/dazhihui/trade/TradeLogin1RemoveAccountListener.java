/*
 * On click, opens the RemoveAccount screen and then finishes TradeLogin1, which takes it off the
 * activity stack.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeLogin1RemoveAccountListener implements View.OnClickListener {
    final TradeLogin1 owner;

    TradeLogin1RemoveAccountListener(TradeLogin1 login) {
        this.owner = login;
    }

    @Override
    public void onClick(View v) {
        owner.startScreen(RemoveAccount.class);
        owner.finish();
    }
}
