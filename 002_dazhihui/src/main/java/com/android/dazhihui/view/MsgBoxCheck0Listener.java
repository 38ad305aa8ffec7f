/*
 * Writes the checkbox into element 0 of SettingScreen.savedPushFlags with inverted sense: checked
 * stores 0 and unchecked stores 1; option 5 later persists the array.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class MsgBoxCheck0Listener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    MsgBoxCheck0Listener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.screen.savedPushFlags[0] = (byte) (isChecked ? 0 : 1);
    }
}
