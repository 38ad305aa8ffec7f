/*
 * Dialog button handler that only dismisses the dialog it was clicked in, without touching the
 * owning view.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 普通对话框消失
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(final BaseViewCopy baseViewCopy) {

		this.owner = baseViewCopy;
	}

	final BaseViewCopy	owner;

	@Override
	public final void onClick(DialogInterface dialogInterface, int id) {

		dialogInterface.dismiss();
	}
}
