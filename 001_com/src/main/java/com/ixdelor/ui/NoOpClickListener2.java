/*
 * Dialog button handler with an empty onClick, for buttons that should have no effect beyond the
 * dialog's own behaviour.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 什么事也不做
 */
final class NoOpClickListener2 implements DialogInterface.OnClickListener {
	NoOpClickListener2(final BaseViewCopy baseViewCopy) {

		this.owner = baseViewCopy;
	}

	final BaseViewCopy	owner;

	@Override
	public final void onClick(DialogInterface dialogInterface, int id) {
		// No operation needed
	}
}
