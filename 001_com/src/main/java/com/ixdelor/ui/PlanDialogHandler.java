/*
 * Shows or hides the activity's planDialog from message codes: what 1 shows it if it is not
 * already showing, 2 dismisses it, and 3 dismisses it and shows any obj text as an error. Other
 * codes are ignored.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

final class PlanDialogHandler extends Handler {

	final LocationServiceActivity activity;

	PlanDialogHandler(LocationServiceActivity locationserviceactivity) {
		super();
		activity = locationserviceactivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (activity.planDialog != null && !activity.planDialog.isShowing()) {
				activity.planDialog.show();
			}
			break;
		case 2:
			activity.planDialog.dismiss();
			break;
		case 3:
			activity.planDialog.dismiss();
			if (message.obj != null) {
				activity.showErrorDialog(message.obj.toString());
			}
			break;
		}
	}
}
