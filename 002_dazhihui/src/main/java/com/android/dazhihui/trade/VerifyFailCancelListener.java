package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * Cancelling the 验证失败 dialog of the account list logs out and closes the list.
 */
class VerifyFailCancelListener implements DialogInterface.OnCancelListener {
    final AccountList owner;

    VerifyFailCancelListener(AccountList list) {
        this.owner = list;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
