/*
 * Posted to the UI thread to reset the dialog's message text to the default loading string.
 */
package com.zalnolia.tools.ui;

import com.zalnolia.tools.R;

class ResetMessageRunnable implements Runnable {

	final WaitProgressDialog progressDialog;

	ResetMessageRunnable(WaitProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void run() {
		progressDialog.message_.setText(R.string.loading_message);
	}
}
