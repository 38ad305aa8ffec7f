/*
 * A settings dialog button handler whose onClick does nothing with the click or its index.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnClickListener {
	final SettingScreen screen;
	
	SettingCancelListener(SettingScreen settingScreen) {
		screen = settingScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
