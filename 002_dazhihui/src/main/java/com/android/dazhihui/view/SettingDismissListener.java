/*
 * A settings dialog button handler that ignores the click and leaves all settings unchanged.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class SettingDismissListener implements DialogInterface.OnClickListener {
	final SettingScreen screen;
	
	SettingDismissListener(SettingScreen settingScreen) {
		screen = settingScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
