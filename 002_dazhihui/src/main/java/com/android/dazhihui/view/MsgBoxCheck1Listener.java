/*
 * Stores the checkbox in savedPushFlags[1] of SettingScreen, inverted: a checked box gives 0 and
 * an unchecked box gives 1, saved later by option 5.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class MsgBoxCheck1Listener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    MsgBoxCheck1Listener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.screen.savedPushFlags[1] = (byte) (isChecked ? 0 : 1);
    }
}
