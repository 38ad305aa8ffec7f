/*
 * On a dialog click, resets AppState.selectedStockIndex to -1 and opens StockInfoScreen with a
 * bundle holding a fixed "stockinfo" number and a fixed stock code, so every click requests the
 * same code.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.view.StockInfoScreen;

class OpenStockInfoListener implements DialogInterface.OnClickListener {
    final WindowsManager host;

    OpenStockInfoListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.selectedStockIndex = -1;
        Bundle bundle = new Bundle();
        bundle.putInt("stockinfo", 2200);
        bundle.putString("code", "SH600389");
        this.host.startScreen(StockInfoScreen.class, bundle);
    }
}
