package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 退出系统
 */
final class ExitClickListener2 implements DialogInterface.OnClickListener {
	ExitClickListener2(final EMPView view) {

		this.view = view;
	}

	final EMPView	view;

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// Exits whichever button was pressed.
		view.exitSystem();
	}
}
