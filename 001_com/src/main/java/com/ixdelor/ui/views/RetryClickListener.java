/*
 * Retry button of the dialog shown by ExitDialogHandler: a click calls logout on the
 * MainPageManager that owns the handler, passing the stored activity.
 */
package com.ixdelor.ui.views;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 重试
 *
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
	final ExitDialogHandler owner;
	private final Activity activity;
	RetryClickListener(ExitDialogHandler owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.logout(activity);
	}
}
