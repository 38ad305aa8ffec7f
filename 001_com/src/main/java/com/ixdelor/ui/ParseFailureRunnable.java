package com.ixdelor.ui;

/**
 * Only closes the progress dialog. The screen is left unchanged.
 */
final class ParseFailureRunnable implements Runnable {
	ParseFailureRunnable(final ActionParseRunnable actionParseRunnable) {

		this.parent = actionParseRunnable;
	}

	final ActionParseRunnable	parent;

	@Override
	public final void run() {

		// 关闭进度条
		if ((parent.view.progressDialog3 != null) && (parent.view.progressDialog3.dialog_ != null)) {
		    parent.view.progressDialog3.dialog_.dismiss();
			parent.view.progressDialog3 = null;
		}
	}
}
