package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BulletKeyCloseListener implements DialogInterface.OnKeyListener {
	final BulletScreen screen;
	
	BulletKeyCloseListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		// The search key on press reports result 1; returning false leaves the event to default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SEARCH) {
			screen.handleDialogResult(1);
		}
		return false;
	}
}
