package com.android.dazhihui.view;

import android.widget.CompoundButton;

/**
 * Records the checkbox in SettingScreen.pushBit1 as 1 when checked and 0 when not, the lowest of
 * the push bits 1, 2 and 4.
 */
class TopicCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    TopicCheckListener(SettingScreen settingScreen) {
        this.screen = settingScreen;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.screen.pushBit1 = isChecked ? 1 : 0;
    }
}
