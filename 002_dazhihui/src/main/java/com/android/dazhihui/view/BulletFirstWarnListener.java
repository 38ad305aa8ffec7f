/*
 * A dialog button handler that may save a first-warning flag before reporting result 0 to its
 * BulletScreen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;

class BulletFirstWarnListener implements DialogInterface.OnClickListener {
	final BulletScreen screen;
	
	BulletFirstWarnListener(BulletScreen bulletScreen) {
		screen = bulletScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only dialog 10 stores FIRST_WARN as 1; any other dialog id just reports the result.
		if (screen.dialogId == 10) {
			RmsAdapter adapter = new RmsAdapter(screen);
			adapter.put("FIRST_WARN", 1);
			adapter.close();
		}
		screen.handleDialogResult(0);
	}
}
