/*
 * A TradeMenuNew dialog button whose handler is empty, so clicking it has no effect of its own.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class TradeMenuNewCancelDialogListener implements DialogInterface.OnClickListener {
    final TradeMenuNew menuNew;

    TradeMenuNewCancelDialogListener(TradeMenuNew tmn) {
        this.menuNew = tmn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
