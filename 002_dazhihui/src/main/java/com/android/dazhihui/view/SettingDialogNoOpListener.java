package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * Click listener for SettingScreen dialogs whose onClick takes no action at all, leaving every
 * setting as it was.
 */
class SettingDialogNoOpListener implements DialogInterface.OnClickListener {
    final SettingScreen screen;

    SettingDialogNoOpListener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
