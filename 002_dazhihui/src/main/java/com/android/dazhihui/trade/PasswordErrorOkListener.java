package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * OK on the 通信密码错误 dialog of the account list logs out and closes the list.
 */
class PasswordErrorOkListener implements DialogInterface.OnClickListener {
    final AccountList owner;

    PasswordErrorOkListener(AccountList list) {
        this.owner = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeSession.logout(owner);
        owner.finish();
    }
}
