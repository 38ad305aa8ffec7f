/*
 * A shortcut-settings dialog button handler whose onClick does nothing with the click.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class ShortCutNoopListener implements DialogInterface.OnClickListener {
	final ShortCutSettingScreen screen;
	
	ShortCutNoopListener(ShortCutSettingScreen shortCutSettingScreen) {
		screen = shortCutSettingScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
