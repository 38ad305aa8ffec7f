/*
 * Dialog button handler that exits the whole system through the EMP view when clicked.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 退出系统
 */
final class RetryExitClickListener implements DialogInterface.OnClickListener {
	RetryExitClickListener(final EMPView view) {

		this.view = view;
	}

	final EMPView	view;

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		view.exitSystem();
	}
}
