/*
 * Handles a TradeLoginShangHai dialog button by calling initView, so the login screen's views are
 * set up again.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class TradeLoginShangHaiDialogDismissListener implements DialogInterface.OnClickListener {
    final TradeLoginShangHai shangHaiActivity;

    TradeLoginShangHaiDialogDismissListener(TradeLoginShangHai hai) {
        this.shangHaiActivity = hai;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button does the same thing.
        this.shangHaiActivity.initView();
    }
}
