/*
 * Dialog button listener that exits through the home screen's exitSystem, whichever button was
 * pressed.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class HomeRetryExitListener implements android.content.DialogInterface.OnClickListener {
	final BOCMainHome home;
	public final void onClick(DialogInterface dialog, int which) {
		home.exitSystem();
	}

	HomeRetryExitListener(BOCMainHome bocmainhome) {
		super();
		home = bocmainhome;
	}
}
