/*
 * Dialog button handler whose action depends on a code fixed at construction; whatever the code,
 * the ProtectionActivity is finished after the action runs.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.DrawUtils;

class ProtectionActionListener implements DialogInterface.OnClickListener {

    final ProtectionActivity activity;
    private final int code;

    ProtectionActionListener(ProtectionActivity activity1, int i) {
        activity = activity1;
        code = i;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Code 5 opens MainScreen, 10 or 11 prints a fixed message to standard output, and 7 or 25
        // finishes the static source screen; other codes only finish.
        if (code == 5) {
            DrawUtils.openScreen(activity, com.android.dazhihui.view.MainScreen.class);
        }
        else
        if (code == 10 || code == 11) {
            System.out.println("\u8D26\u6237\u5F02\u5E38");
        }
        else
        if (code == 7 || code == 25) {
            ProtectionActivity.sourceScreen.finish();
        }
        activity.finish();
    }
}
