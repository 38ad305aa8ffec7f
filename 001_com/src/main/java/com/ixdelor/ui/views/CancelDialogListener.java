/*
 * Stores a home view reference that onClick does not read; onClick also ignores the dialog and the
 * button index.
 */
package com.ixdelor.ui.views;

import android.content.DialogInterface;

/**
 * Dialog button listener that takes no action.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	CancelDialogListener(BCMHomeView homeView) {
		this.homeView = homeView;
	}

	final BCMHomeView homeView;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
