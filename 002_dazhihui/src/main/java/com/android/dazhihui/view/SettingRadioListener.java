/*
 * Records the view id of the checked radio button, not its position, in screen.checkedIndex; the
 * platform passes -1 when the selection is cleared.
 */
package com.android.dazhihui.view;

import android.widget.RadioGroup;

class SettingRadioListener implements RadioGroup.OnCheckedChangeListener {
	
	final SettingScreen screen;
	
	SettingRadioListener(SettingScreen settingScreen) {
		screen = settingScreen;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		screen.checkedIndex = checkedId;
	}
}
