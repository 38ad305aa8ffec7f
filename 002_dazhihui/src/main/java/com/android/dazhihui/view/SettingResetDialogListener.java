/*
 * When confirmed, empties the self-selected and recent stock lists by giving AppState new empty
 * vectors. It then calls syncSelfStocks(2) and saves both lists through AppUtils.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.AppUtils;

import java.util.Vector;

class SettingResetDialogListener implements DialogInterface.OnClickListener {
    final SettingScreen screen;

    SettingResetDialogListener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    @SuppressWarnings("rawtypes")
	public void onClick(DialogInterface dialog, int which) {
        AppState.freeStocks = new Vector();
        AppState.laterStocks = new Vector();
        this.screen.syncSelfStocks(2);
        AppUtils.saveSelfStocks();
        AppUtils.saveRecentStocks();
    }
}
