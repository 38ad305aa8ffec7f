/*
 * On click, marks the trade session inactive and goes back, then switches the bottom stacked
 * screen, cast to MainScreen, to page 2.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.view.MainScreen;

class WarnLoginExpiredListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnLoginExpiredListener(WarnActivity warnactivity) {
        activity = warnactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        TradeSession.sessionActive = false;
        try {
            WindowsManager.getInstance().goBack(1000);
            ((MainScreen) AppState.screenStack.elementAt(0)).setMultiScreenPage(2);
        } catch (Exception exception) {
            // Reached if going back or the cast fails, for example when the stack is empty:
            // pending requests are cleared and MainScreen opens with type 1.
            AppUtils.clearPending();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            WindowsManager.getInstance().openScreen(MainScreen.class, bundle);
        }
        activity.finish();
    }
}
