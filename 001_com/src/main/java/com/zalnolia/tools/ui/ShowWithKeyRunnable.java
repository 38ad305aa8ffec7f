/*
 * Shows the waiting dialog on the UI thread like ShowRunnable; when isGone is set it also installs
 * DialogOnKeyListener so Back cannot cancel it.
 */
package com.zalnolia.tools.ui;

class ShowWithKeyRunnable implements Runnable {
	
	final WaitProgressDialog progressDialog;
	private final boolean isGone;

	ShowWithKeyRunnable(WaitProgressDialog progressDialog, boolean isGone) {
		this.progressDialog = progressDialog;
		this.isGone = isGone;
	}

	public void run() {
		if (progressDialog.dialog_ != null && !progressDialog.dialog_.isShowing()) {
			progressDialog.dialog_.show();
			// The Back-blocking listener is added only when this call actually shows the dialog.
			if (isGone) {
				progressDialog.dialog_.setOnKeyListener(new DialogOnKeyListener(progressDialog));
			}
		}
	}
}
