/*
 * When its dialog is cancelled, reports result 1 to the BulletScreen it was built with, through
 * handleDialogResult.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletCancelCloseListener implements DialogInterface.OnCancelListener {
	final BulletScreen screen;

	BulletCancelCloseListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		screen.handleDialogResult(1);
	}
}
