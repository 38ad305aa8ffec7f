/*
 * Dialog button handler that resets the owning view's session, passing the owner itself as the
 * argument, and then cancels the dialog.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 普通对话框消失
 */
final class CancelAndRetryListener implements DialogInterface.OnClickListener {
	CancelAndRetryListener(final BaseViewCopy baseViewCopy) {

		this.owner = baseViewCopy;
	}

	final BaseViewCopy	owner;

	@Override
	public final void onClick(DialogInterface dialog, int id) {

		owner.resetSession(owner);
		dialog.cancel();
	}
}
