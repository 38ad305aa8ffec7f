/*
 * When the waiting dialog is dismissed, stops the watched task if one was given.
 */
package com.zalnolia.tools.ui;

import android.content.DialogInterface;

import com.zalnolia.tools.utils.Utils;

class DismissListener implements DialogInterface.OnDismissListener {
	
	final WaitProgressDialog progressDialog;
	
	DismissListener(WaitProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void onDismiss(DialogInterface dialog) {
		if (progressDialog.task_ != null) {
			progressDialog.task_.setStop(true);
		}
		// Both pending-request counters in Utils are reset to zero on every dismissal, with or
		// without a task.
		Utils.SYN_REQUEST_NUMBER_ = 0;
		Utils.SYN_SUBMIT_REQUEST_NUMBER_ = 0;
	}
}
