/*
 * Sets the activity's initialized flag to true when the dialog this listener is attached to is
 * cancelled.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener {
	final LocationServiceActivity activity;
	
	CancelFlagListener(LocationServiceActivity activity) {
		this.activity = activity;
	}	
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.initialized = true;
	}
}
