/*
 * On a dialog button click, it empties the shared AppState.messageList and then finishes the
 * owning PublicMessWarnActivity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class PublicMessOkListener implements DialogInterface.OnClickListener {

	final PublicMessWarnActivity activity;

	PublicMessOkListener(PublicMessWarnActivity publicmesswarnactivity) {
		activity = publicmesswarnactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		AppState.messageList.clear();
		activity.finish();
	}
}
