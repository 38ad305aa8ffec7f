/*
 * Records the checkbox in SettingScreen.pushBit4 as 4 when checked and 0 otherwise, a bit separate
 * from the 1 and 2 set by the other push checkboxes.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class MarketCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    MarketCheckListener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.screen.pushBit4 = isChecked ? 4 : 0;
    }
}
