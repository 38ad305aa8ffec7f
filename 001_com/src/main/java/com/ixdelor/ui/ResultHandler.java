/*
 * Drives the activity's cityDialog from message codes: 1001 shows it, 3001 dismisses it, and 2001
 * dismisses it, shows a toast of a fixed label followed by the obj text, and moves the map to the
 * pin.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import com.zalnolia.tools.utils.LPToastUtil;

final class ResultHandler extends Handler {

	final LocationServiceActivity activity;

	ResultHandler(LocationServiceActivity locationserviceactivity) {
		super();
		activity = locationserviceactivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 1001:
			if (activity.cityDialog != null && !activity.cityDialog.isShowing()) {
				activity.cityDialog.show();
			}
			break;
		case 3001:
			activity.cityDialog.dismiss();
			break;

		case 2001:
			activity.cityDialog.dismiss();
			if (message.obj != null) {
				(LPToastUtil.getInstance()).getToast((new StringBuilder(
						"\u7F51\u70B9\u6570\uFF1A")).append(message.obj.toString())
						.toString(), activity);
			}
			// The map moves to the pin even when obj is null and no toast is shown.
			activity.animateToPoint(activity.pinLat, activity.pinLon);
			break;
		}
	}
}
