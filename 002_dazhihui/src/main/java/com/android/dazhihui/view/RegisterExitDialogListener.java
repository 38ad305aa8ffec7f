/*
 * Dialog button listener that first calls AppUtils.exitApp and then finishes the register screen,
 * in that order.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.util.AppUtils;

class RegisterExitDialogListener implements DialogInterface.OnClickListener {

	final RegisterScreen screen;

	RegisterExitDialogListener(RegisterScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.exitApp();
		screen.finish();
	}

}
