/*
 * On click, turns the first-warning setting on in AppState and saves 1 under FIRST_WARN. It then
 * finishes only the dialog activity and leaves the current screen open.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;

class WarnFirstWarnYesListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnFirstWarnYesListener(WarnActivity warnactivity) {
        activity = warnactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        AppState.firstWarn = 1;
        RmsAdapter rmsadapter = new RmsAdapter(activity);
        rmsadapter.put("FIRST_WARN", 1);
        rmsadapter.close();
        activity.finish();
    }
}
