/*
 * Dismisses nodeDialog on results and acts according to the activity's zoomLevel. what 1 shows the
 * dialog, and 3 dismisses it and shows any error text. what 2 dismisses it and then acts on
 * zoomLevel: 4 marks the start and shows an error; 5 marks the start, copies it to the pin, resets
 * three counters and searches all nodes from the HashMap in obj; 6 turns an "x,y" string into a
 * coordinate-conversion query.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import com.ixdelor.R;

import java.util.HashMap;

final class StateHandler extends Handler {

	final LocationServiceActivity activity;

	StateHandler(LocationServiceActivity locationserviceactivity) {
		super();
		activity = locationserviceactivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 1: // '\001'
			if (activity.nodeDialog != null && !activity.nodeDialog.isShowing()) {
				activity.nodeDialog.show();
			}
			break;
		case 3: // '\003'
			activity.nodeDialog.dismiss();
			if (message.obj != null) {
				activity.showErrorDialog(message.obj.toString());
			}
			break;
		case 2: // '\002'
			activity.nodeDialog.dismiss();
			if (activity.zoomLevel == 4) {
				activity.showMarker(activity.startLat, activity.startLon, activity.defaultIcon);
				activity.showErrorDialog(activity.getString(R.string.castError));
			} else {
				if (activity.zoomLevel == 5) {
					activity.showMarker(activity.startLat, activity.startLon, activity.defaultIcon);
					activity.pinLat = activity.startLat;
					activity.pinLon = activity.startLon;
					// The three counters restart at 0 so ResponseHandler's answer tally begins
					// fresh for this search.
					activity.pageIndex = 0;
					activity.rowIndex = 0;
					activity.slotIndex = 0;
					HashMap hashmap = (HashMap) message.obj;
					LocationServiceActivity.searchAllNodes(activity, hashmap);
				} else if (activity.zoomLevel == 6) {
					String coordText = (String) message.obj;
					if (coordText != null && coordText.length() > 0) {
						// obj is expected as "x,y"; xy[1] is read without a length check.
						String xy[] = coordText.split(",");
						// For example, "121.4,31.2" gives "from=2&to=4&x=121.4&y=31.2&mode=1".
						String query = (new StringBuilder("from=2&to=4")).append("&x=").append(xy[0]).append("&y=").append(xy[1]).append("&mode=1").toString();
						// searchType is set before the request is sent, so the reply is read as a
						// type 3 destination.
						activity.searchType = 3;
						LocationServiceActivity.searchNodesByUrl(activity, (new StringBuilder(String.valueOf(com.ixdelor.common.AppConfig2.coordConvertUrl))).append(query).toString(), false, true);
					}
				}
				break;
			}
		}
	}
}
