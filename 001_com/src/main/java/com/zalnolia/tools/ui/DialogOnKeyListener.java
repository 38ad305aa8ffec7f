/*
 * Blocks Back for a waiting dialog: onKey returns true only for KEYCODE_BACK, consuming it so Back
 * cannot cancel the dialog.
 */
package com.zalnolia.tools.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogOnKeyListener implements DialogInterface.OnKeyListener {
	
	final WaitProgressDialog progressDialog;
	
	DialogOnKeyListener(WaitProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		// Any other key returns false and gets the dialog's default handling.
		return false;
	}
}
