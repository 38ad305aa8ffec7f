/*
 * Dialog button listener whose click takes no action of its own and changes no state on the
 * register screen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class RegisterDialogCancelListener implements DialogInterface.OnClickListener {

	final RegisterScreen screen;

	RegisterDialogCancelListener(RegisterScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
