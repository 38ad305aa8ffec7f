package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * Cancelling the 通信密码错误 dialog of the account list logs out and closes the list.
 */
class PasswordErrorCancelListener implements DialogInterface.OnCancelListener {
    final AccountList owner;

    PasswordErrorCancelListener(AccountList list) {
        this.owner = list;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
