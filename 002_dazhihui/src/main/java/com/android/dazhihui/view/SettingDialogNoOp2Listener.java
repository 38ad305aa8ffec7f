package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * Dialog click listener for SettingScreen that ignores both the dialog and the button pressed, so
 * the press changes no setting.
 */
class SettingDialogNoOp2Listener implements DialogInterface.OnClickListener {
    final SettingScreen screen;

    SettingDialogNoOp2Listener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
