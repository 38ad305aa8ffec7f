/*
 * Dialog button handler that closes the app by calling exitSystem on the activity; an activity
 * that is not a BaseView makes the cast throw ClassCastException.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.zalnolia.tools.ui.BaseView;

final class ExitSystemClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	ExitSystemClickListener(UpdateManager manager, Activity activity) {
		owner = manager;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		((BaseView) activity).exitSystem();
	}

	final UpdateManager owner;
}
