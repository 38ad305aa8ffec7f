/*
 * Confirms the chosen map point: zero end longitude shows error061; otherwise the end point
 * becomes the origin and the node search map opens.
 */
package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.R;

/**
 * 位置确认监听类.
 */
final class LocationConfirmClickListener implements View.OnClickListener {
	LocationConfirmClickListener(final LocationServiceActivity locationServiceActivity_) {

		this.activity = locationServiceActivity_;
	}

	final LocationServiceActivity	activity;

	@Override
	public final void onClick(View v) {

		// A longitude of exactly zero is treated as no point chosen.
		if (activity.endLon == 0) {
			activity.showErrorDialog(activity.getString(R.string.error061));
		}else {
			// searchFlag is set before showNodeSearchMap runs.
			activity.originLon = activity.endLon;
			activity.originLat = activity.endLat;
			activity.searchFlag = true;
			LocationServiceActivity.showNodeSearchMap(activity);
		}
	}
}
