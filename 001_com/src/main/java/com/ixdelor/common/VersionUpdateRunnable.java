/*
 * Shows the version-update dialog, which cannot be cancelled. Its OK button starts the download
 * through DownloadClickListener, and the other button goes to ExitDialogListener.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

final class VersionUpdateRunnable implements Runnable {

	private final Activity activity;
	private final String updateType;
	private final String downloadUrl;
	private final String updateMessage;
	private final Handler handler;

	/**
	 * Argument order matters: type is the update type, url the download URL, message the text shown.
	 */
	VersionUpdateRunnable(UpdateManager manager, Activity activity, String type,
			String url, String message, Handler handler) {
		owner = manager;
		this.activity = activity;
		updateType = type;
		downloadUrl = url;
		updateMessage = message;
		this.handler = handler;
	}

	@Override
	public final void run() {

		// Only the exact type "MUST" forces exit. It labels the negative button "退出" (exit)
		// instead of "取消" (cancel) and passes true to ExitDialogListener. A null type throws
		// NullPointerException.
		boolean shouldForceExit = updateType.equals("MUST");
		String cancelButton = shouldForceExit ? "退出" : "取消";
		new AlertDialog.Builder(activity)
				.setTitle("版本更新")
				.setMessage(updateMessage)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DownloadClickListener(owner, activity, downloadUrl))
				.setNegativeButton(cancelButton,
						new ExitDialogListener(owner, shouldForceExit,
								activity, handler)).show();
	}

	final UpdateManager owner;
}
