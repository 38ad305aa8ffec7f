/*
 * Handles cancelling the public message dialog: it empties the shared AppState.messageList, then
 * finishes the owning PublicMessWarnActivity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class PublicMessCancelListener implements DialogInterface.OnCancelListener {
	final PublicMessWarnActivity activity;

	PublicMessCancelListener(PublicMessWarnActivity publicmesswarnactivity) {
		activity = publicmesswarnactivity;
	}

	public void onCancel(DialogInterface dialoginterface) {
		AppState.messageList.clear();
		activity.finish();
	}
}
