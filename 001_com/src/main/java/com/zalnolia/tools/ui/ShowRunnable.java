/*
 * Shows the waiting dialog on the UI thread, skipping it if dismiss already cleared the dialog or
 * it is showing.
 */
package com.zalnolia.tools.ui;

class ShowRunnable implements Runnable {
	
	final WaitProgressDialog progressDialog;
	
	ShowRunnable(WaitProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void run() {
		if (progressDialog.dialog_ != null && !progressDialog.dialog_.isShowing()) {
			progressDialog.dialog_.show();
		}
	}
}
