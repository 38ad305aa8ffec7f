/*
 * Records the checkbox in SettingScreen.pushBit2 as 2 when checked and 0 when not; the Topic and
 * Market listeners use the distinct bits 1 and 4.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class Level2CheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    Level2CheckListener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.screen.pushBit2 = isChecked ? 2 : 0;
    }
}
