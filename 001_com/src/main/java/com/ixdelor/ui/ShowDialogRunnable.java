package com.ixdelor.ui;

import android.app.AlertDialog;

/**
 * Each run calls Builder.show(), which creates a new dialog. It must run on the UI thread.
 */
final class ShowDialogRunnable implements Runnable {
	ShowDialogRunnable(final BaseViewCopy baseViewCopy_, AlertDialog.Builder ad_) {

		this.activity = baseViewCopy_;
		this.dialogBuilder = ad_;
	}

	final BaseViewCopy					activity;

	final private AlertDialog.Builder	dialogBuilder;

	@Override
	public final void run() {

		// 显示对话框
		dialogBuilder.show();
	}
}
