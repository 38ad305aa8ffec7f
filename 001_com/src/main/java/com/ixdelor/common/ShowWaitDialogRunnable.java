/*
 * UI-thread runnable that builds the loading dialog for a ViewHelloTask, stores it on the task's
 * owner as progressDialog and shows it.
 */
package com.ixdelor.common;

import android.app.Activity;

import com.ixdelor.R;

final class ShowWaitDialogRunnable implements Runnable {

	private final Activity activity;

	ShowWaitDialogRunnable(ViewHelloTask task, Activity activity) {
		owner = task;
		this.activity = activity;
	}

	@Override
	public final void run() {
		owner.owner.progressDialog = AppContext.getInstance().createLoadingDialog(activity
				.getString(R.string.loading_tip), activity);
		// With the back key and outside touches both blocked, the dialog stays up until code
		// dismisses it.
		owner.owner.progressDialog.setCancelable(false);
		owner.owner.progressDialog.setCanceledOnTouchOutside(false);
		owner.owner.progressDialog.show();
	}

	final ViewHelloTask owner;
}
