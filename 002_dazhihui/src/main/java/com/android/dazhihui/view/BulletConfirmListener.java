/*
 * On a press of the dialog button it is attached to, reports result 1 to its BulletScreen and
 * ignores the button index.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletConfirmListener implements DialogInterface.OnClickListener {
	final BulletScreen screen;
	
	BulletConfirmListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.handleDialogResult(1);
	}
}
