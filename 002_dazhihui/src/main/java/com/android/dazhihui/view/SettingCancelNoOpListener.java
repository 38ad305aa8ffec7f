package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * Cancel listener for a SettingScreen dialog; onCancel does nothing, so cancelling changes no
 * setting.
 */
class SettingCancelNoOpListener implements DialogInterface.OnCancelListener {
    final SettingScreen screen;

    SettingCancelNoOpListener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    public void onCancel(DialogInterface dialog) {
    }
}
