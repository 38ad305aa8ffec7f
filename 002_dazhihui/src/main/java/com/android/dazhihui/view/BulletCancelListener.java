/*
 * When its dialog is cancelled, reports result 0 to the BulletScreen it holds, through
 * handleDialogResult.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletCancelListener implements DialogInterface.OnCancelListener {
	final BulletScreen screen;

	BulletCancelListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		screen.handleDialogResult(0);
	}
}
