/*
 * UI-thread runnable that shows the ViewHelloTask's error message in an alert on the given
 * activity, using the alert method of the task's owner.
 */
package com.ixdelor.common;

import android.app.Activity;

final class ShowErrorRunnable implements Runnable {

	private final Activity activity;

	ShowErrorRunnable(ViewHelloTask task, Activity activity) {
		owner = task;
		this.activity = activity;
	}

	@Override
	public final void run() {
		owner.owner.showAlert(owner.getErrMsg(), activity);
	}

	final ViewHelloTask owner;
}
