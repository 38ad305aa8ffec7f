/*
 * A dialog button handler on TradeLoginShangHai that ignores which button was pressed.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class TradeLoginShangHaiDialogCloseListener implements DialogInterface.OnClickListener {
    final TradeLoginShangHai shangHaiActivity;

    TradeLoginShangHaiDialogCloseListener(TradeLoginShangHai hai) {
        this.shangHaiActivity = hai;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closing the dialog resets the login screen through initView.
        this.shangHaiActivity.initView();
    }
}
