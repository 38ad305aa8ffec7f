package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BulletKeyDismissListener implements DialogInterface.OnKeyListener {
	final BulletScreen screen;
	
	BulletKeyDismissListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The search key on press reports result 0; returning false leaves the event unconsumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SEARCH) {
			screen.handleDialogResult(0);
		}
		return false;
	}
}
