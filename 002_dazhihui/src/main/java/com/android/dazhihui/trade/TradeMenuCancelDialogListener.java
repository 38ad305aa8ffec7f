/*
 * Button handler for a TradeMenu dialog that does nothing when it is clicked.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class TradeMenuCancelDialogListener implements DialogInterface.OnClickListener {
    final TradeMenu menu;

    TradeMenuCancelDialogListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
