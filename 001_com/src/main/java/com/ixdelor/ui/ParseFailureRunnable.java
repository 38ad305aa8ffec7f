/*
 * Runs on the UI thread after a failed re-parse and dismisses the back progress dialog, clearing
 * the field so later checks see no dialog.
 */
package com.ixdelor.ui;

final class ParseFailureRunnable implements Runnable {
	ParseFailureRunnable(final ActionParseRunnable actionParseRunnable) {

		this.parent = actionParseRunnable;
	}

	final ActionParseRunnable	parent;

	@Override
	public final void run() {

		// 关闭进度条
		if ((parent.view.backProgressDialog != null) && (parent.view.backProgressDialog.dialog_ != null)) {
		    parent.view.backProgressDialog.dialog_.dismiss();
			parent.view.backProgressDialog = null;
		}
	}
}
