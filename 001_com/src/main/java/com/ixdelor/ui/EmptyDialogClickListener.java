/*
 * Dialog click listener whose onClick does nothing; it keeps the activity but never uses it.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final LocationServiceActivity activity;

	EmptyDialogClickListener(LocationServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
