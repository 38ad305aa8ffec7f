/*
 * On click, turns the first-warning setting off in AppState.firstWarn and saves 0 under
 * FIRST_WARN. It then finishes both WarnActivity.currentScreen and the dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;

class WarnFirstWarnNoListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnFirstWarnNoListener(WarnActivity warnactivity) {
        activity = warnactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        AppState.firstWarn = 0;
        RmsAdapter rmsadapter = new RmsAdapter(activity);
        rmsadapter.put("FIRST_WARN", 0);
        rmsadapter.close();
        WarnActivity.currentScreen.finish();
        activity.finish();
    }
}
