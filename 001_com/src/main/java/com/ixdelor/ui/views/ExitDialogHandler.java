/*
 * Shows a dialog with retry and exit buttons on message 1001 and ignores every other message.
 * Retry goes to RetryClickListener, which logs out through the owning MainPageManager, and exit to
 * ExitClickListener.
 */
package com.ixdelor.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class ExitDialogHandler extends Handler {
	private final Activity activity;
	final MainPageManager owner;
	ExitDialogHandler(MainPageManager owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1001:
			new AlertDialog.Builder(activity)
			.setPositiveButton("重试",new RetryClickListener(this,activity))
			.setNegativeButton("退出",new ExitClickListener(this))
			.show();
			break;
		}
	}
}
