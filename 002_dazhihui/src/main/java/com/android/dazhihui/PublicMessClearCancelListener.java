/*
 * When the public message dialog is cancelled, it clears the shared AppState.messageList and then
 * finishes the PublicMessWarnActivity that owns the dialog.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class PublicMessClearCancelListener implements DialogInterface.OnCancelListener {
	final PublicMessWarnActivity activity;

	PublicMessClearCancelListener(PublicMessWarnActivity publicmesswarnactivity) {
		activity = publicmesswarnactivity;
	}

	@Override
	public void onCancel(DialogInterface dialoginterface) {
		AppState.messageList.clear();
		activity.finish();
	}

}
