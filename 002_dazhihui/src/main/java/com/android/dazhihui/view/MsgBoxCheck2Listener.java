/*
 * Puts the checkbox state into savedPushFlags[2] of SettingScreen, inverted so checked means 0 and
 * unchecked means 1; SettingOptionDialogListener option 5 saves it.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class MsgBoxCheck2Listener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    MsgBoxCheck2Listener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.screen.savedPushFlags[2] = (byte) (isChecked ? 0 : 1);
    }
}
