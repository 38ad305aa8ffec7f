/*
 * On a press of a dialog button, reports result 0 to its BulletScreen, whatever button index
 * arrives in which.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletDismissListener implements DialogInterface.OnClickListener {
	final BulletScreen screen;
	
	BulletDismissListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.handleDialogResult(0);
	}
}
