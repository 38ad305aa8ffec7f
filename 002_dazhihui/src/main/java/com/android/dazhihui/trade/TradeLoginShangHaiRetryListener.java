/*
 * Dialog button that retries the TradeLoginShangHai login by calling sendLoginRequest again.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class TradeLoginShangHaiRetryListener implements DialogInterface.OnClickListener {
    final TradeLoginShangHai shangHaiActivity;

    TradeLoginShangHaiRetryListener(TradeLoginShangHai hai) {
        this.shangHaiActivity = hai;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button on this dialog resends.
        this.shangHaiActivity.sendLoginRequest();
    }
}
