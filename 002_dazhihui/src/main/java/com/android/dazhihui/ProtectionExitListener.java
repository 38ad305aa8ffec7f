/*
 * Exits the app from the protection screen: it cleans trade data, clears the trade session and
 * shared utility state, finishes the screen, and only then calls AppUtils.exit, so all cleanup
 * runs before the exit.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.trade.TradeDataCleaner;
import com.android.dazhihui.trade.protocol.TradeSession;

class ProtectionExitListener implements DialogInterface.OnClickListener {
    final ProtectionActivity host;

    ProtectionExitListener(ProtectionActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new TradeDataCleaner(this.host.getApplication()).clean();
        TradeSession.clear();
        AppUtils.cleanUp();
        this.host.finish();
        AppUtils.exit();
    }
}
