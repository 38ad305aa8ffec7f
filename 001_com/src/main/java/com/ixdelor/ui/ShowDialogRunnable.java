/*
 * Runnable that shows the prepared AlertDialog builder, so a background thread can post dialog
 * display to the UI thread.
 */
package com.ixdelor.ui;

import android.app.AlertDialog;

final class ShowDialogRunnable implements Runnable {
	ShowDialogRunnable(final BaseViewCopy baseView, AlertDialog.Builder builder) {

		this.activity = baseView;
		this.dialogBuilder = builder;
	}

	final BaseViewCopy					activity;

	final private AlertDialog.Builder	dialogBuilder;

	@Override
	public final void run() {

		// 显示对话框
		dialogBuilder.show();
	}
}
