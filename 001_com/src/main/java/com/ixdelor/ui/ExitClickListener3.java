package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * Any dialog button using this listener exits through BOCMainHome.exitSystem, whatever its index.
 */
final class ExitClickListener3 implements android.content.DialogInterface.OnClickListener {
	final BOCMainHome home;
	public final void onClick(DialogInterface dialog, int which) {
		home.exitSystem();
	}

	ExitClickListener3(BOCMainHome bocmainhome) {
		super();
		home = bocmainhome;
	}
}
