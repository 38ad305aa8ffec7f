/*
 * Dialog button handler that exits through the owner and then cancels the owner's alertDialog
 * rather than the dialog passed in.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 退出系统并关闭对话框
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	ExitDialogListener(final BaseViewCopy baseViewCopy) {

		this.owner = baseViewCopy;
	}

	final BaseViewCopy	owner;

	@Override
	public final void onClick(DialogInterface dialog, int id) {

		owner.exitSystem(); // 退出系统
		owner.alertDialog.cancel();
	}
}
