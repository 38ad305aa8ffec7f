/*
 * Dialog button handler that starts the system Settings activity from the init screen with
 * Settings.ACTION_SETTINGS.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开设置点击事件.
 */
class OpenSettingsListener implements DialogInterface.OnClickListener {
    final InitScreen screen;

    OpenSettingsListener(InitScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        screen.startActivity(intent);
    }
}
